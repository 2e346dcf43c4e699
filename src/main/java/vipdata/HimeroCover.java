package vipdata;

/**
 * One cover of the picture-enhancement (iqhimero) VIP popup: statistics values and texts.
 */
public class HimeroCover {
    private String code;
    private String fc;
    private String fv;
    private String rPage;
    private String text1;
    private String text2;
    private String text3;
    private String text4;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public String getRPage() {
        return rPage;
    }

    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }
}
