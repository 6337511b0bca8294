/*
 * Wraps a RegisteExcepionDetail under a single form_errors property, which stays null until the
 * setter is called.
 */
package cn.pritenia.Meiye.entity.businessexception;

public class RegisteExcepionResponse{

    private RegisteExcepionDetail  form_errors;

    public RegisteExcepionDetail getForm_errors() {
        return form_errors;
    }

    public void setForm_errors(RegisteExcepionDetail form_errors) {
        this.form_errors = form_errors;
    }
}
