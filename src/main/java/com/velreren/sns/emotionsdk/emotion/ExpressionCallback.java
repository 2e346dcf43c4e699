package com.velreren.sns.emotionsdk.emotion;

/** Told when an expression panel has bound a new group, so its host can refresh around it. */
public interface ExpressionCallback {
    void updateView();
}
