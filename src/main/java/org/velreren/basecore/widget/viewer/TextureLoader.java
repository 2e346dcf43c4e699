// Stand-in for the panorama viewer's GL texture loader: keeps the resources the textures come from; uploads no texture.
package org.velreren.basecore.widget.viewer;

import android.content.res.Resources;

public class TextureLoader {
    private final Resources resources;

    public TextureLoader(Resources resources) {
        this.resources = resources;
    }

    public Resources getResources() {
        return resources;
    }
}
