package org.velreren.basecard.v3.pop;

public interface ICardWindowDismissListener {
}
