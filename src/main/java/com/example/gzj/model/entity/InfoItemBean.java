package com.example.gzj.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One item of a sign-up form. int_type is the kind of field and also the adapter's view type:
 * 1 input, 2 radio, 3 time, 4 region, 5 select, 6 checkbox, 7 address, 8 image. value is what the
 * user submitted before; content, code, urlLocal, successGet and isOpen hold what is entered on
 * this screen. Java because callers use both getters/setters by name and properties.
 */
public class InfoItemBean implements MultiItemEntity {
    private String key;
    private String label;
    private int int_type;
    private boolean isRequire;
    private RenderProps renderProps;
    private Object value;
    private String content;
    private String code;
    private String urlLocal;
    private int successGet;
    private int isOpen;

    @Override
    public int getItemType() {
        return int_type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public int getInt_type() {
        return int_type;
    }

    public void setInt_type(int int_type) {
        this.int_type = int_type;
    }

    public boolean isRequire() {
        return isRequire;
    }

    public RenderProps getRenderProps() {
        return renderProps;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrlLocal() {
        return urlLocal;
    }

    public void setUrlLocal(String urlLocal) {
        this.urlLocal = urlLocal;
    }

    public int getSuccessGet() {
        return successGet;
    }

    public void setSuccessGet(int successGet) {
        this.successGet = successGet;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * How the item is drawn and checked: validateType "phone" marks a phone number, isCodeCheck
     * asks for an SMS code with it, options are the choices of radio, select and checkbox items.
     */
    public static class RenderProps {
        private String placeholder;
        private String validateType;
        private boolean isCodeCheck;
        private List<OptionsBean> options;

        public String getPlaceholder() {
            return placeholder;
        }

        public String getValidateType() {
            return validateType;
        }

        public boolean isCodeCheck() {
            return isCodeCheck;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }
    }
}
