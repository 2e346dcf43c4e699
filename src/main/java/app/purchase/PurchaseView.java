package app.purchase;

/**
 * The presenter side of a purchase layer, handed to the buy views as the layer's data.
 */
public interface PurchaseView {
}
