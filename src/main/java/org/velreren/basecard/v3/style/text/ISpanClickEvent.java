package org.velreren.basecard.v3.style.text;

public interface ISpanClickEvent {
}
