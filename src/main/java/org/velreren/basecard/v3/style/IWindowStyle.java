package org.velreren.basecard.v3.style;

public interface IWindowStyle {
}
