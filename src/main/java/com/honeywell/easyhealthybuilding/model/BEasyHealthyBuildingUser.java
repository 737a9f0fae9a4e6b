/*
 * Keeps one dynamic property per user plus an "All" property, and when one changes it turns the
 * healthy building navigation on or off for that user. A change to "All" copies its value onto
 * every dynamic property. A change to any other property updates or resets that user's navigation
 * file and then keeps "All" in step. Property names map to user names through the service's
 * userMap, so each dynamic property name, unescaped, must be a key there.
 */
package com.honeywell.easyhealthybuilding.model;

import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;
import com.honeywell.easyhealthybuilding.utils.UserUtils;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

@NiagaraType
public class BEasyHealthyBuildingUser
        extends BComponent
{
 @Override
 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingUser.class);

 @Override
 public void changed(Property property, Context cx){
     // Any failure, such as a name missing from userMap, is caught here and logged as an error.
     try{
         List<Property> properties = Arrays.asList(this.getDynamicPropertiesArray());
         if(property.getName().equals("All")){
             onSetOfAllHealthyBuildingUser(properties,property);
         }else{
             onSetOfHealthyBuildingUser(property, properties);
         }
     }catch (Exception ex){
         EasyHealthyBuildingHelper.logError(Level.SEVERE, "Failed to Update the Easy Healthy Building Navigation Settings for User.", ex);
     }
 }

    private void onSetOfHealthyBuildingUser(Property property, List<Property> properties) {
        // The branch is chosen by whether the text of the property's default value equals "true".
        if(property.getDefaultValue().toString().equals("true")) {
            BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
            String username = BEasyHealthyBuildingService.userMap.get(SlotPath.unescape(property.getName()));
            UserUtils.updateNiagaraUserNav(username,service.getNavOrd().toString());
            // The check covers every dynamic property other than "All" and "displayNames"; when all
            // read "true", setting "All" re-enters changed on the "All" branch.
            if (properties.stream().filter(x -> !x.getName().equals("All") && !x.getName().equals("displayNames")).allMatch(x -> x.getDefaultValue().toString().equals("true"))) {
                this.asComponent().set("All", BBoolean.make("true"));
            }
        }else{
            // "displayNames" is excluded from the reset path, so a false value there leaves both
            // the navigation and "All" untouched.
            if(property.getName().equals("displayNames")){
                return;
            }
            BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
            String username = BEasyHealthyBuildingService.userMap.get(SlotPath.unescape(property.getName()));
            BUser bUser = userService.getUser(username);
            // The reset navigation file lives in the station's file root, resolved from the
            // "file:^" ord.
            BDirectory fileNodeDir = (BDirectory) BOrd.make("file:^").resolve().get();
            FilePath navFilePath = fileNodeDir.getFilePath().merge("easyHealthyBuildingUserNavigation.nav");
            UserUtils.resetEhbUserNavFile(bUser,navFilePath.toString());
            // Turning off any single user always clears "All".
            this.asComponent().set("All", BBoolean.make("false"));
        }
    }

    private void onSetOfAllHealthyBuildingUser(List<Property> properties, Property property) {
        for (Property userProperty : properties) {
            // The test reads the "All" property, not userProperty, so only a true "All" is copied
            // onward, and never onto "displayNames"; a false "All" changes no user property.
            if(property.getDefaultValue().toString().equals("true") && !userProperty.getName().equals("displayNames")){
                this.asComponent().set(userProperty.getName(),BBoolean.make(property.getDefaultValue().toString()));
            }
        }
    }

}
