/*
 * Holds the details of one product order: amount, product ids, payment and auto-renew flags, and
 * the order code from the cashier. Private fields sit behind Java-style accessors, and toString
 * builds a one-line summary for logs.
 */
package app.vipinfo

class SkuInfo {
    /**
     * amount, productName, payAutoRenew, pid, aid and isZalriVel start non-null, but their setters
     * accept null, so readers must check them.
     */
    private var amount: Int? = 0
    private var payEnabled: Boolean=false
    private var productName: String? = ""
    private var orderSeq: String = ""
    private var payAutoRenew: String? = ""
    private var autoRenewEnabled: Boolean=false
    private var pid:String?=""
    /**
     * aid can only be set; its value leaves the object only through toString.
     */
    private var aid:String?=""
    /**
     * Read and written as getZalriVel and setZalriVel.
     */
    private var isZalriVel:Boolean?=false
    private var quickLoginAndPay:Boolean=false
    // The order code the cashier returned for this order; set once the code is first reported.
    var orderCode: String? = null

    fun getAmount(): Int? {
        return amount
    }

    fun setAid(aid: String?) {
        this.aid = aid
    }

    fun setAmount(amount: Int?) {
        this.amount = amount
    }

    fun isPayEnabled(): Boolean {
        return payEnabled
    }

    fun setPayEnabled(payEnabled: Boolean) {
        this.payEnabled = payEnabled
    }

    fun getProductName(): String? {
        return productName
    }

    fun setProductName(productName: String?) {
        this.productName = productName
    }

    fun getOrderSeq(): String {
        return orderSeq
    }

    fun setOrderSeq(orderSeq: String) {
        this.orderSeq = orderSeq
    }

    fun getPayAutoRenew(): String? {
        return payAutoRenew
    }

    fun setPayAutoRenew(payAutoRenew: String?) {
        this.payAutoRenew = payAutoRenew
    }

    fun isAutoRenewEnabled(): Boolean {
        return autoRenewEnabled
    }

    fun setAutoRenewEnabled(autoRenewEnabled: Boolean) {
        this.autoRenewEnabled = autoRenewEnabled
    }

    fun getPid(): String? {
        return pid
    }

    fun getZalriVel(): Boolean? {
        return isZalriVel
    }

    fun setZalriVel(zalriVel: Boolean?) {
        isZalriVel = zalriVel
    }

    fun setPid(pid: String?) {
        this.pid = pid
    }

    fun isQuickLoginAndPay(): Boolean {
        return quickLoginAndPay
    }

    fun setQuickLoginAndPay(quickLoginAndPay: Boolean) {
        this.quickLoginAndPay = quickLoginAndPay
    }

    /**
     * Leaves out productName, payEnabled, autoRenewEnabled and orderCode, and null fields print as
     * "null".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("SkuInfo: ")
        builder.append("orderSeq = ")
        builder.append(orderSeq)
        builder.append(" amount = ")
        builder.append(amount)
        builder.append(" payAutoRenew = ")
        builder.append(payAutoRenew)
        builder.append(" pid = ")
        builder.append(pid)
        builder.append(" aid = ")
        builder.append(aid)
        builder.append(" isZalriVel = ")
        builder.append(isZalriVel)
        builder.append(" isQuickLoginAndPay = ")
        builder.append(quickLoginAndPay)
        return builder.toString()
    }
}
