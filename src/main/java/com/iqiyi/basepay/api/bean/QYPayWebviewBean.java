package com.iqiyi.basepay.api.bean;

/**
 * A web page the pay module asks the host to open: its address, title and page options.
 */
public class QYPayWebviewBean {

    private String url;
    private String title;
    private boolean isLoan;
    private boolean haveMoreOpts;
    private boolean isCreditCard;

    private QYPayWebviewBean() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoan() {
        return isLoan;
    }

    public boolean isHaveMoreOpts() {
        return haveMoreOpts;
    }

    public boolean isCreditCard() {
        return isCreditCard;
    }

    public static class Builder {
        private final QYPayWebviewBean bean = new QYPayWebviewBean();

        public Builder setUrl(String url) {
            bean.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            bean.title = title;
            return this;
        }

        public Builder setLoan(boolean loan) {
            bean.isLoan = loan;
            return this;
        }

        public Builder setHaveMoreOpts(boolean haveMoreOpts) {
            bean.haveMoreOpts = haveMoreOpts;
            return this;
        }

        public Builder setCreditCard(boolean creditCard) {
            bean.isCreditCard = creditCard;
            return this;
        }

        public QYPayWebviewBean build() {
            return bean;
        }
    }
}
