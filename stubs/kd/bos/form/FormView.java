/* Stand-in for the form view the host hands a plug-in (kd.bos): it holds the form's model. */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {
    private final IDataModel model;

    public FormView(IDataModel model) {
        this.model = model;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }
}
