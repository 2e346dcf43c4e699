package org.velreren.basecard.v3.style.render;

public interface IRichTextFactory {
}
