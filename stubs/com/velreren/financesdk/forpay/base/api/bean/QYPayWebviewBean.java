// Stand-in for the wallet (finance) SDK's web page request: the address, title and page options it asks the host to open.
package com.velreren.financesdk.forpay.base.api.bean;

public class QYPayWebviewBean {

    private String url;
    private String title;
    private boolean loan;
    private boolean haveMoreOpts;
    private boolean creditCard;

    public QYPayWebviewBean(String url, String title, boolean loan, boolean haveMoreOpts, boolean creditCard) {
        this.url = url;
        this.title = title;
        this.loan = loan;
        this.haveMoreOpts = haveMoreOpts;
        this.creditCard = creditCard;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoan() {
        return loan;
    }

    public boolean isHaveMoreOpts() {
        return haveMoreOpts;
    }

    public boolean isCreditCard() {
        return creditCard;
    }
}
