/*
 * Holds a registration refusal reason for each of two form fields, name and mail, as plain
 * strings; a field with no complaint is simply left null.
 */
package cn.pritenia.Meiye.entity.businessexception;

import cn.pritenia.Meiye.entity.BaseEntity;

/**
 * Why a registration was refused, per form field.
 */
public class RegisteExcepionDetail extends BaseEntity {

    private String name;
    private String mail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
