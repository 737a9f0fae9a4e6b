/*
 * Static helpers that point Niagara users at a generated navigation file for the Easy Healthy
 * Building dashboard and toggle their web-profile sidebars. getAllUsers reads the user service and
 * also fills BEasyHealthyBuildingService.userMap with username and display-name pairs in both
 * directions. updateNiagaraUserNav goes through updateUserView, which gets the shared nav file
 * from getNavFile (created under the station file root on first use). It assigns that file to the
 * user and hides the nav tree, search and palette sidebars through setUserWebProfile.
 * resetEhbUserNavFile undoes this for a user whose nav file is the shared one. Most failures are
 * caught and logged only at FINER.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.mobile.BMobileWebProfileConfig;

/**
 * Class is handling all the user related operations.
 */
public class UserUtils {

    //Private constructor
    private UserUtils() {
        //nothing to execute
    }

    /**
     * Marker used both as the optional first entry from getAllUsers and as the userName value that
     * means every user in updateNiagaraUserNav.
     */
    private static final String ALL = "All";


    /**
     * This method will return all users in system
     *
     * @param addAll Boolean indicating whether to add 'All' element at the beginning of list
     * @return List of {@link String} elements containing all user names
     */
    public static List<String> getAllUsers(boolean addAll) {
        // Returns an empty list when the user service is absent, even with addAll set; an
        // exception mid-loop leaves the users read so far in the list.
        List<String> lstUsers = new ArrayList<>();
        try {
            BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
            if (userService != null) {
                if (addAll) {
                    lstUsers.add(ALL);
                }
                BUser[] bUsers = userService.getUsers();
                for (BUser user : bUsers) {
                    // Both directions go into the one map, so a lookup works by username or by
                    // display name.
                    BEasyHealthyBuildingService.userMap.put(user.getUsername() , user.getDisplayName(null));
                    BEasyHealthyBuildingService.userMap.put(user.getDisplayName(null), user.getUsername());
                    // The returned list holds display names, not usernames.
                    lstUsers.add(user.getDisplayName(null));
                }
            }
        } catch (Exception ex) {
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
                EasyHealthyBuildingHelper.logError(Level.FINER, "Error in Reading Users", ex);
            }
        }
        return lstUsers;
    }

    /**
     * This method will set the dashboard nav file for the given user, or for all users.
     *
     * @param userName {@link String}  containing user names.
     * @param ehbOrd   {@link String}  containing ord of easy healthy building dashboard.
     */
    public static void updateNiagaraUserNav(String userName, String ehbOrd) {
        BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
        // A null userName throws here. The list from getAllUsers(false) excludes the All marker,
        // so the marker is never passed on as a user.
        if (userName.equals(ALL)) {
        	List<String> users = getAllUsers(false);
        	for (String user : users) {
                updateUserView(BEasyHealthyBuildingService.userMap.get(user), ehbOrd, userService);
            }
        } else {
            updateUserView(userName, ehbOrd, userService);
        }
    }
    
    /**
     * This method will reset user profile view .
     *
     * @param bUser {@link BUser} user object 
     * @param ehbNavFile {@link String}  NAV file path.
     */
    public static void resetEhbUserNavFile(BUser bUser,String ehbNavFile) {
    	// A null user is ignored, and any exception while reading or resetting is caught and
    	// logged.
    	if (bUser != null) {
			try {
				    BOrd userNavOrd = bUser.getNavFile();
				    String strOrd = userNavOrd != null ? userNavOrd.toString() : "file:^";
				    // Drops anything before the file:^ prefix so only the path part is compared;
				    // if the prefix is absent, substring(-1) throws and the catch below handles
				    // it.
				    strOrd = strOrd.substring(strOrd.indexOf("file:^"));
					if (strOrd.equals(ehbNavFile)) {
						// Only a user whose nav file is exactly the given path is reset, and TRUE
						// shows the sidebars again.
						bUser.setNavFile(BOrd.NULL);
						setUserWebProfile(bUser, BBoolean.TRUE);						
					}
				} catch (Exception ex) {
					if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
						EasyHealthyBuildingHelper.logError(Level.FINER, "Error in reset of Nav file", ex);
					}
				}				
		}
    }
    
    /**
     * This method will reset other users profile .
     * @param skipUser {@link String}  containing user names.
     * @param userService {@link BUserService}  containing user Service
     */
    private static void resetOtherUsersNav(String skipUser,BUserService userService) {  
    	// Builds the same nav file path as getNavFile and resets every listed user except
    	// skipUser; the names come from getAllUsers as display names and are mapped to usernames.
    	List<String> users = getAllUsers(false);
		BDirectory fileNodeDir = (BDirectory) BOrd.make("file:^").resolve().get();
		FilePath navFilePath = fileNodeDir.getFilePath().merge("easyHealthyBuildingUserNavigation.nav");
		for (String strUser : users) {
			if(!skipUser.equals(strUser)) {
				BUser bUser = userService.getUser(BEasyHealthyBuildingService.userMap.get(strUser));
				resetEhbUserNavFile(bUser,navFilePath.toString());
			}			
		}
    }
    
    
    /**
     * This method will set the dashboard nav file for the user and hide the side bars.
     */
    private static void updateUserView(String userName, String ehbOrd, BUserService userService) {
        // With no user service, nothing happens and nothing is logged.
        if (userService != null) {
            BUser bUser = userService.getUser(userName);
            if (bUser != null) {
            	// Every user gets the same shared file, rewritten with the given dashboard ord.
            	BOrd navFileOrd=getNavFile(ehbOrd, "EasyHealthyBuildingDashboard", "module://icons/x16/home.png");
                bUser.setNavFile(navFileOrd);
                // FALSE hides the three sidebars, the reverse of what resetEhbUserNavFile does.
                setUserWebProfile(bUser,BBoolean.FALSE);
            } else {
                EasyHealthyBuildingHelper.logError(Level.SEVERE, "selected user for Healthy building,user not exists");
            }
        }
    }
    
	/**
	 * Applies one flag to all three sidebar slots; a user without a non-mobile web profile is left
	 * unchanged.
	 */
	private static void setUserWebProfile(BUser bUser, BBoolean flag) {
	    BWebProfileConfig webProfileConfig = getWebProfile(bUser);
	    if (webProfileConfig != null) {
	    	updateProfileViews(webProfileConfig, "navTreeSideBar", flag);
	        updateProfileViews(webProfileConfig, "searchSideBar", flag);
	        updateProfileViews(webProfileConfig, "paletteSideBar", flag);
	    }		
	    
	}
    
    /**
     * This method will resolve the file at the given path, or return null if it cannot be resolved.
     */
    private static BIFile getFile(String path) {
        // Returns null both when resolution fails (logged at INFO) and when the resolved object is
        // not a BIFile, because the ClassCastException is caught as well.
        BIFile biFile = null;
        try {
            BObject object = BOrd.make(path).resolve().get();
            if (object != null) {
                biFile = (BIFile) object;
            }
        } catch (Exception fileExp) {
            EasyHealthyBuildingHelper.logError(Level.INFO, "Healthy Building Nav File not found, creating");
        }
        return biFile;
    }

    /**
     * This method will get/build the nav file.
     *
     * @param ehbOrd       {@link String} containing ehbOrd.
     * @param displayName  {@link String} containing displayName.
     * @param iconPath	   {@link String} containing portlet icon path
     * @return {@link BOrd}
     */
	private static BOrd getNavFile(String ehbOrd, String displayName, String iconPath) {

		// Resolves the station's file root; a failure here is not caught in this method.
		BDirectory fileNodeDir = (BDirectory) BOrd.make("file:^").resolve().get();
		/**
		 * creating Nav modal XML
		 */
		String navXml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<nav version='1.0'>\n"
				+ "<node name='**DISPLAY_NAME**' ord='**TARGET_ORD**' icon='**TARGET_ICON**'/>\n" + "</nav>")
				.replace("**DISPLAY_NAME**", displayName);
		navXml = navXml.replace("**TARGET_ORD**", ehbOrd).replace("**TARGET_ICON**", iconPath);
		/**
		 * creating Nav file if not exist
		 */
		BIFile file = null;
		try {
			FilePath navFilePath = fileNodeDir.getFilePath().merge("easyHealthyBuildingUserNavigation.nav");
			file = getFile(navFilePath.toString());
			// The file is made when it is missing and written on each call, so it always holds the
			// given ehbOrd and icon.
			if (file == null) {
				file = BFileSystem.INSTANCE.makeFile(navFilePath);
			}
			file.write(navXml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
				EasyHealthyBuildingHelper.logError(Level.FINER, "Error in reading/creating Nav file", ex);
			}
		}
		// BOrd.NULL is returned when the file could not be found or created, and updateUserView
		// assigns that value to the user.
		return file == null ? BOrd.NULL : file.getNavOrd();
	}
    
    /**
     * This will get the Config Web Profile from selected User
     *
     * @param bUser {@link BUser} containing the user.
     * @return BWebProfileConfig
     */
    private static BWebProfileConfig getWebProfile(BUser bUser) {
        BWebProfileConfig webProfileConfig = null;
        // Picks the first dynamic property holding a BWebProfileConfig that is not the mobile
        // variant, and returns null when there is none.
        Property[] properties = bUser.getDynamicPropertiesArray();
        for (Property p : properties) {
	        BValue bValue = bUser.get(p);
	        if (bValue instanceof BWebProfileConfig && !(bValue instanceof BMobileWebProfileConfig)) {
		        webProfileConfig = ((BWebProfileConfig) bUser.get(p));
		        break;
	        }
        }
        return webProfileConfig;
    }
    
    private static void updateProfileViews(BWebProfileConfig webProfileConfig,String slotName,BBoolean flag) {
    	// Errors are caught per slot, so a sidebar slot that cannot be updated does not stop the
    	// other two.
    	try {
	    	// The facets are read before set and re-applied to the re-fetched slot afterward, so
	    	// the slot keeps its facets when its value changes.
	    	Slot slot = webProfileConfig.getSlot(slotName);
	        BFacets slotFacets = slot.getFacets();
	        webProfileConfig.set(slotName, flag);
	        slot = webProfileConfig.getSlot(slotName);
	        webProfileConfig.setFacets(slot, slotFacets);
    	} catch (Exception ex) {
			if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
				EasyHealthyBuildingHelper.logError(Level.FINER, "Error in Updating Profile for:"+slotName, ex);
			}
		}
    }
}
