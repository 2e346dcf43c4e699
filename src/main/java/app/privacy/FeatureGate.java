/*
 * Sorts feature names into fixed groups, built once in the static initializer, and answers
 * membership tests against them. Each query checks one group with List.contains, so matching is
 * exact and case-sensitive. A name may belong to several groups: create_center is in every group
 * except reserveFeatures. The lists are package-visible and mutable, so other code in this package
 * can change them after class initialization.
 */
package app.privacy;

import java.util.ArrayList;
import java.util.List;

public final class FeatureGate {

    /**
     * commonFeatures holds every name from the other groups except wallpaper, plus code, which
     * appears in no other group.
     */
    static List<String> commonFeatures = new ArrayList<String>();
    static List<String> basicFeatures = new ArrayList<String>();
    static List<String> recommendFeatures = new ArrayList<String>();
    static List<String> searchFeatures = new ArrayList<String>();
    static List<String> createCenterFeatures = new ArrayList<String>();
    static List<String> storeFeatures = new ArrayList<String>();
    static List<String> reserveFeatures  = new ArrayList<String>();
    static {
		commonFeatures.add("scan");
		commonFeatures.add("comment");
		commonFeatures.add("person_space");
		commonFeatures.add("create_center");
		commonFeatures.add("avatar");
		commonFeatures.add("taodou_world");
		commonFeatures.add("together");
		commonFeatures.add("im");
		commonFeatures.add("person_info");
		commonFeatures.add("auth");
		commonFeatures.add("wallet");
		commonFeatures.add("recommend");
		commonFeatures.add("weather");
		commonFeatures.add("mini_app");
		commonFeatures.add("search");
		commonFeatures.add("player");
		commonFeatures.add("reserve");
		commonFeatures.add("shake");
		commonFeatures.add("code");
		commonFeatures.add("store_pic");
		commonFeatures.add("cinema");
		commonFeatures.add("ai_npc");
		commonFeatures.add("car_transfer");

		basicFeatures.add("scan");
		basicFeatures.add("comment");
		basicFeatures.add("person_space");
		basicFeatures.add("create_center");
		basicFeatures.add("avatar");
		basicFeatures.add("taodou_world");
		basicFeatures.add("together");
		basicFeatures.add("im");
		basicFeatures.add("person_info");
		basicFeatures.add("auth");
		basicFeatures.add("wallet");

		recommendFeatures.add("recommend");
		recommendFeatures.add("weather");
		recommendFeatures.add("create_center");
		recommendFeatures.add("mini_app");
		recommendFeatures.add("wallet");
		recommendFeatures.add("cinema");
		recommendFeatures.add("car_transfer");

		searchFeatures.add("search");
		searchFeatures.add("player");
		searchFeatures.add("create_center");
		searchFeatures.add("together");
		searchFeatures.add("im");
		searchFeatures.add("ai_npc");

		// createCenterFeatures holds only create_center, so isCreateCenterFeature is true for that
		// single name.
		createCenterFeatures.add("create_center");
		storeFeatures.add("create_center");
		storeFeatures.add("comment");
		storeFeatures.add("person_space");
		storeFeatures.add("im");
		storeFeatures.add("together");
		storeFeatures.add("store_pic");
		// wallpaper is the one store name that commonFeatures lacks.
		storeFeatures.add("wallpaper");
		storeFeatures.add("wallet");

		reserveFeatures.add("reserve");
		reserveFeatures.add("shake");
	}

	/**
	 * A null or unknown name gives false here and in every other check, since no group contains
	 * null.
	 */
	public static boolean isReserveFeature(String feature){
	    return reserveFeatures.contains(feature);
    }


	public static boolean isBasicFeature(String feature) {
		return basicFeatures.contains(feature);
	}

	public static boolean isCreateCenterFeature(String feature) {
		return createCenterFeatures.contains(feature);
	}

	public static boolean isRecommendFeature(String feature) {
		return recommendFeatures.contains(feature);
	}


	public static boolean isSearchFeature(String feature) {
		return searchFeatures.contains(feature);
	}


	public static boolean isStoreFeature(String feature) {
		return storeFeatures.contains(feature);
	}
}
