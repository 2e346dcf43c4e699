package org.velreren.basecard.v3.loader.loader;

public abstract class AbsCssLoader {
}
