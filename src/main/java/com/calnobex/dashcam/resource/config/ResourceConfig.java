/*
 * Holds a fixed lookup table for resource types 1 to 7. Each type has a comma-separated product
 * code list, a name id, normal and selected icon ids, a flag and a url, stored in six parallel
 * maps keyed by type. The table is filled once, when getInstance first builds the shared instance,
 * and the map getters hand out those same maps. Three switch methods map a single product code
 * straight to an icon id, grouping codes the same way the codes map does, so a caller can go from
 * one code to an icon without splitting the code strings.
 */
package com.calnobex.dashcam.resource.config;

import com.calnobex.dashcam.Global.AppApplication;

import java.util.HashMap;
import java.util.Map;

public class ResourceConfig {
    
    /**
     * Created on the first getInstance call and reused after that; only this path runs initData.
     */
    private static ResourceConfig instance;
    /**
     * Each value lists one or more product codes separated by commas; for example, type 3 holds
     * four codes.
     */
    private Map<Integer, String> codes;
    private Map<Integer, Integer> nameIds;
    private Map<Integer, Integer> iconIds;
    private Map<Integer, Integer> selectedIconIds;
    private Map<Integer, Integer> flags;
    private Map<Integer, String> urls;
    
    /**
     * The null check means initData runs only on the first call; later calls return the same
     * filled instance.
     */
    public static ResourceConfig getInstance() {
        if (instance == null) {
            instance = new ResourceConfig();
            AppApplication.getInstance();
            instance.initData();
        }
        return instance;
    }
    
    /**
     * Only creates empty maps; an instance built directly with new stays empty, because initData
     * is called only from getInstance.
     */
    public ResourceConfig() {
        codes = new HashMap<>();
        nameIds = new HashMap<>();
        iconIds = new HashMap<>();
        selectedIconIds = new HashMap<>();
        flags = new HashMap<>();
        urls = new HashMap<>();
    }
    
    // Each resource type maps to its product codes, name string id, icon ids, flag and url.
    private void initData() {
        codes.put(5, "P010204,P010209,P010208\uff0cP090102");
        nameIds.put(5, 2131689719);
        iconIds.put(5, 2131231234);
        // Types 5 to 7 use the same selected icon ids that getSelectedIconIdByCode returns for
        // their codes.
        selectedIconIds.put(5, 2131231258);
        flags.put(5, 0);
        urls.put(5, "www.baidu.com");
        
        codes.put(6, "P090104");
        nameIds.put(6, 2131689720);
        iconIds.put(6, 2131231235);
        selectedIconIds.put(6, 2131231259);
        flags.put(6, 0);
        urls.put(6, "www.baidu.com");
        
        codes.put(7, "P010207");
        nameIds.put(7, 2131689718);
        iconIds.put(7, 2131231236);
        selectedIconIds.put(7, 2131231260);
        flags.put(7, 0);
        urls.put(7, "www.baidu.com");
        
        codes.put(4, "P010203");
        nameIds.put(4, 2131689722);
        iconIds.put(4, 2131231231);
        selectedIconIds.put(4, 2131231255);
        flags.put(4, 0);
        urls.put(4, "www.baidu.com");
        
        codes.put(3, "P010202,P090103,P010206,P090101");
        nameIds.put(3, 2131689723);
        iconIds.put(3, 2131231230);
        selectedIconIds.put(3, 2131231253);
        flags.put(3, 0);
        urls.put(3, "www.baidu.com");
        
        codes.put(2, "P010201");
        nameIds.put(2, 2131689721);
        iconIds.put(2, 2131231232);
        selectedIconIds.put(2, 2131231256);
        flags.put(2, 0);
        urls.put(2, "www.baidu.com");
        
        codes.put(1, "P010101,P010102");
        nameIds.put(1, 2131689717);
        iconIds.put(1, 2131231229);
        selectedIconIds.put(1, 2131231252);
        flags.put(1, 0);
        urls.put(1, "www.baidu.com");
    }
    
    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes what every
     * other user of the shared instance sees.
     */
    public Map<Integer, Integer> getSelectedIconIds() {
        return selectedIconIds;
    }
    
    /**
     * Every type is set to 0 in initData.
     */
    public Map<Integer, Integer> getFlags() {
        return flags;
    }
    
    // Returns 0 for an unknown product code.
    public int getSelectedIconIdByCode(String code) {
        int icon = 0;
        
        // A switch on a String throws NullPointerException when code is null, so callers must pass
        // a non-null code.
        switch (code) {
            case "P010101":
            case "P010102":
                icon = 2131231252;
                break;
            case "P010201":
                icon = 2131231256;
                break;
            // P090103 falls through with P010202 to 2131231253, the same id selectedIconIds holds
            // for type 3, whose code list includes P090103.
            case "P010202":
            case "P010206":
            case "P090101":
            case "P090103":
                icon = 2131231253;
                break;
            case "P010203":
                icon = 2131231255;
                break;
            case "P010204":
            case "P010208":
            case "P010209":
            case "P090102":
                icon = 2131231258;
                break;
            case "P090104":
                icon = 2131231259;
                break;
            case "P010207":
                icon = 2131231260;
                break;
        }
        return icon;
    }
    
    public Map<Integer, Integer> getIconIds() {
        return iconIds;
    }
    
    // Returns 0 for an unknown product code.
    public int getAltIconIdByCode(String code) {
        // These ids appear in none of the maps, so this method is their only source in this class.
        int icon = 0;
        
        switch (code) {
            case "P010101":
            case "P010102":
                icon = 2131231242;
                break;
            case "P010201":
                icon = 2131231245;
                break;
            case "P010202":
            case "P010206":
            case "P090101":
            case "P090103":
                icon = 2131231243;
                break;
            case "P010203":
                icon = 2131231244;
                break;
            case "P010204":
            case "P010208":
            case "P010209":
            case "P090102":
                icon = 2131231247;
                break;
            case "P090104":
                icon = 2131231248;
                break;
            case "P010207":
                icon = 2131231249;
                break;
        }
        return icon;
    }
    
    /**
     * Shares its keys, types 1 to 7, with every other map here.
     */
    public Map<Integer, Integer> getNameIds() {
        return nameIds;
    }
    
    public Map<Integer, String> getCodes() {
        return codes;
    }
    
    /**
     * Every type currently maps to the same url string.
     */
    public Map<Integer, String> getUrls() {
        return urls;
    }
    
    // Returns 0 for an unknown product code.
    public int getIconIdByCode(String code) {
        int icon = 0;
        
        switch (code) {
            case "P010101":
            case "P010102":
                icon = 2131231229;
                break;
            case "P010201":
                icon = 2131231232;
                break;
            // For example, P010206 yields 2131231230, equal to iconIds.get(3) because type 3's
            // code list contains P010206; keep this switch and initData in step when adding a
            // code.
            case "P010202":
            case "P010206":
            case "P090101":
            case "P090103":
                icon = 2131231230;
                break;
            case "P010203":
                icon = 2131231231;
                break;
            case "P010204":
            case "P010208":
            case "P010209":
            case "P090102":
                icon = 2131231234;
                break;
            case "P090104":
                icon = 2131231235;
                break;
            case "P010207":
                icon = 2131231236;
                break;
        }
        return icon;
    }
}
