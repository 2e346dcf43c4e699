package org.velreren.basecard.v3.viewmodel.row.gallery;

public interface IViewPagerController {
}
