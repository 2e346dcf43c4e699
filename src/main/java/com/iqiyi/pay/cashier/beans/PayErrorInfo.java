/*
 * Holds the outcome of one payment attempt: an error code, a message, the step it stopped at,
 * report info and a toast flag. Values are set on the nested Builder and copied into final fields
 * by build(). The static factories return a Builder with payStep already set from a PayStep
 * constant, so callers only add the code and message. thirdInvokeErrorInfo is the one public,
 * non-final field, and the builder never sets it.
 */
package com.iqiyi.pay.cashier.beans;

public class PayErrorInfo {

    private final String errorCode;
    private final String errorMsg;
    private final int payStep;
    private final String errorReportInfo;
    private final boolean showToast;

    /**
     * The builder never fills this field, so it stays null until it is assigned directly.
     */
    public PayErrorInfo thirdInvokeErrorInfo;

    /**
     * The constructor is private, so build() is the only way to get an instance.
     */
    private PayErrorInfo(Builder builder){
        errorCode = builder.errorCode;
        errorMsg = builder.errorMsg;
        errorReportInfo = builder.reportInfo;
        payStep = builder.payStep;
        showToast = builder.showToast;
    }

    public static Builder builder(){
        return new Builder();
    }

    public static Builder stepOneError(){
        return new Builder().payStep(PayStep.PREPARE);
    }

    public static Builder stepTwoError(){
        return new Builder().payStep(PayStep.GET_ORDER);
    }

    /**
     * Step three is named INVOKE_THIRD_API_UNKNOWN_ERROR (value 3), not a generic invoke step.
     */
    public static Builder stepThreeError(){
        return new Builder().payStep(PayStep.INVOKE_THIRD_API_UNKNOWN_ERROR);
    }

    public static Builder stepFourError(){
        return new Builder().payStep(PayStep.CONFIRM_RESULT);
    }

    /**
     * success() uses the same Builder, so errorCode and errorMsg stay null unless they are set.
     */
    public static Builder success(){
        return new Builder().payStep(PayStep.SUCCESS);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getPayStep() {
        return payStep;
    }

    public String getReportInfo() {
        return errorReportInfo;
    }

    public boolean isShowToast() {
        return showToast;
    }

    @Override
    public String toString() {
        // The output leaves out payStep and thirdInvokeErrorInfo.
        StringBuilder sb = new StringBuilder();
        sb.append("errorCode : ").append(errorCode).append("\n")
                .append(" errorMsg : ").append(errorMsg).append("\n")
                .append(" reportInfo : ").append(errorReportInfo).append("\n")
                .append(" showToast : ").append(showToast);
        return sb.toString();
    }

    public static class Builder{

        private String errorCode;
        private String errorMsg;
        private int payStep;
        private String reportInfo;
        /**
         * showToast starts as true, and payStep starts as 0, which equals PayStep.ENTER when no
         * factory or payStep() call sets it.
         */
        private boolean showToast = true;

        /**
         * Each call copies the builder's current values into a new instance, so one builder can
         * produce several records.
         */
        public PayErrorInfo build(){
            return new PayErrorInfo(this);
        }

        public Builder errorCode(String code){
            errorCode = code;
            return this;
        }

        public Builder errorMsg(String msg){
            errorMsg = msg;
            return this;
        }

        public Builder payStep(int payStep){
            this.payStep = payStep;
            return this;
        }

        public Builder reportInfo(String info){
            reportInfo = info;
            return this;
        }

        public Builder showToast(boolean showToast){
            this.showToast = showToast;
            return this;
        }
    }
}
