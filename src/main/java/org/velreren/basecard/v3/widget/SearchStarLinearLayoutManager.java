package org.velreren.basecard.v3.widget;

public class SearchStarLinearLayoutManager {
}
