package org.velreren.basecard.v3.viewmodel.row.gallery;

public class AutoLoopDelegate {
}
