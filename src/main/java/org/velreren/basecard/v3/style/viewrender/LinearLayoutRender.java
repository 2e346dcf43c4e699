package org.velreren.basecard.v3.style.viewrender;

public class LinearLayoutRender {
}
