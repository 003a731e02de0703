/*
 * Lists the navigation drawer's entries, each pairing a string resource for the title, a fixed
 * English subtitle and a drawable for the icon. It also assembles the ordered entry list shown to
 * free or paid users.
 */
package com.drarenor.transitworld.main;

import com.drarenor.transitworld.singapore.R;

import java.util.ArrayList;

public enum DrawerMenuItem {
    MENU_GO_PREMIUM(R.string.go_premium, "No Ads", R.drawable.anasolute_premium),
    MENU_STATIONS(R.string.transit_stations, "Search and view stops", R.drawable.map_station_marker),
    MENU_DEPARTURES(R.string.title_activity_departures_list, "Departure lines", R.drawable.train_icon),
    MENU_TRANSIT_MAPS(R.string.transit_maps, "Transit maps around the world", R.drawable.download_map_icon),
    MENU_TARIFF(R.string.tariff_info, "Know how much to pay", R.drawable.tariff),
    MENU_CLEAR_HISTORY(R.string.clear_history, "Clear History", R.drawable.delete_history),
    MENU_FEEDBACK(R.string.feedback, "We're listening!", R.drawable.feedback_icon),
    MENU_EXPLORE_MORE(R.string.explore, "More from developer", R.drawable.store_icon),
    MENU_PRIVACY(R.string.privacy, "Privacy policy", R.drawable.ic_privacy),
    MENU_RATE_US(R.string.rate_us, "Rate us on store!", R.drawable.rate_us_icon),
    MENU_BREAK(R.string.timepass, "Quick break", R.drawable.timepass),
    MENU_ABOUT(R.string.about, "Get to know about us", R.drawable.about_icon);

    /**
     * Resource ids read directly by DrawerMenuAdapter when binding rows.
     */
    int mTitle, mIcon;
    String mSubtitle;

    DrawerMenuItem(int title, String subtitle, int icon) {
        mTitle = title;
        mSubtitle = subtitle;
        mIcon = icon;
    }

    /**
     * Each call builds a fresh list, so callers may change it without affecting later calls. Both
     * lists hold eight entries: the paid one drops go-premium from the top and adds explore-more
     * just before the break entry.
     */
    public static ArrayList<DrawerMenuItem> getCityMenus(boolean isPaid){
        if(isPaid) return getProCityMenus();
        else return getFreeCityMenus();
    }

    private static ArrayList<DrawerMenuItem> getFreeCityMenus(){
        ArrayList<DrawerMenuItem> items = new ArrayList<>();
        items.add(MENU_GO_PREMIUM);
        items.add(MENU_STATIONS);
        items.add(MENU_DEPARTURES);
        items.add(MENU_TRANSIT_MAPS);
        items.add(MENU_TARIFF);
        items.add(MENU_CLEAR_HISTORY);
        items.add(MENU_BREAK);
        items.add(MENU_ABOUT);
        return items;
    }

    private static ArrayList<DrawerMenuItem> getProCityMenus() {
        ArrayList<DrawerMenuItem> items = new ArrayList<>();
        items.add(MENU_STATIONS);
        items.add(MENU_DEPARTURES);
        items.add(MENU_TRANSIT_MAPS);
        items.add(MENU_TARIFF);
        items.add(MENU_CLEAR_HISTORY);
        items.add(MENU_EXPLORE_MORE);
        items.add(MENU_BREAK);
        items.add(MENU_ABOUT);
        return items;
    }

    private static ArrayList<DrawerMenuItem> getWorldMenus(){
        ArrayList<DrawerMenuItem> items = new ArrayList<>();
        items.add(MENU_TRANSIT_MAPS);
        items.add(MENU_CLEAR_HISTORY);
        return items;
    }
}
