/* Stand-in for the host platform's form view (kd.bos). */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();
}
