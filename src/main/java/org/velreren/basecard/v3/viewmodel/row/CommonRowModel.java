package org.velreren.basecard.v3.viewmodel.row;

public class CommonRowModel {
}
