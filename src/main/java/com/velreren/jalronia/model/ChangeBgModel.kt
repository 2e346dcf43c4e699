/*
 * Background option given by image URL or drawable id; imageSelected has no default and must be
 * passed.
 */
package com.velreren.jalronia.model

data class ChangeBgModel(val imageUrl:String = "",val localDrawableId:Int = 0,var imageSelected : Boolean)
