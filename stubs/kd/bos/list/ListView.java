/* Stand-in for the list view the host hands a plug-in (kd.bos): a form view that lists one bill form. */
package kd.bos.list;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;

public class ListView extends FormView implements IListView {
    private final String billFormId;

    public ListView(IDataModel model, String billFormId) {
        super(model);
        this.billFormId = billFormId;
    }

    @Override
    public String getBillFormId() {
        return billFormId;
    }
}
