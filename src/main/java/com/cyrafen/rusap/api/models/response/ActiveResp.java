/*
 * Holds one response option from the "activeResp" list. Its id, text, type and showSelect flag are
 * read from JSON. A local checked flag and the setters let calling code change the option after
 * parsing. isComplaint and isOther classify the option by comparing against fixed Russian labels.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveResp implements Serializable {
    @SerializedName("idResp")
    @Expose
    private String idResp;

    @SerializedName("showSelect")
    @Expose
    private boolean showSelect;

    @SerializedName("textResp")
    @Expose
    private String textResp;

    @SerializedName("typeResp")
    @Expose
    private String typeResp;


    /**
     * Static, so Gson leaves these labels out of mapping by default; comparisons against them are
     * exact, case and spacing included.
     */
    public static final String COMPLIMENT = "Комплимент";
    private static final String COMPLAINT = "Жалоба";
    private static final String OTHER = "Другое";
    /**
     * Has no annotations and starts unchecked; setChecked changes it.
     */
    private boolean isChecked = false;

    public String getIdResp() {
        return idResp;
    }

    public String getTextResp() {
        return textResp;
    }

    public String getTypeResp() {
        return typeResp;
    }


    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Calls equals on the constant, so a null type gives false rather than an exception.
     */
    public boolean isComplaint() {
      return COMPLAINT.equals(ActiveResp.this.getTypeResp());
    }

    public boolean isOther() {
      return textResp.equals(OTHER);
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIdResp(String idResp) {
        this.idResp = idResp;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setTextResp(String textResp) {
        this.textResp = textResp;
    }

    public void setTypeResp(String typeResp) {
        this.typeResp = typeResp;
    }
}
