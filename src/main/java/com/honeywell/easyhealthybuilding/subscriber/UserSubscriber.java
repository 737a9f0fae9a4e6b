/*
 * Keeps the service's healthy-building user component and the shared userMap in step with the user
 * service by handling slot events from the service and each user. An added user gets a false
 * boolean property named by its display name, escaped to a slot name. A removed or renamed user has its property dropped
 * or replaced. A changed value is parsed as username=display pairs so that a property can follow a
 * new display name. Events arrive only after subscribe has run, and event handling reads _service,
 * which only the one-argument constructor sets.
 */
package com.honeywell.easyhealthybuilding.subscriber;

import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingUser;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;

public class UserSubscriber extends Subscriber {

  /**
   * Owns the healthy-building user component that event handling adds properties to and removes
   * them from.
   */
  private BEasyHealthyBuildingService _service;

  public UserSubscriber() {
  }

  public UserSubscriber(BEasyHealthyBuildingService service) {
    _service = service;
  }

  /**
   * Handles four slot event ids; any other id falls through the switch and does nothing.
   */
  public void event(BComponentEvent event) {
    int id = event.getId();

    BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);

    switch (id) {
      case BComponentEvent.PROPERTY_CHANGED: {
        // Changes to the permissions and version slots are ignored, so only other values are
        // parsed as display-name lists.
        if (event.getSlotName().equals("permissions") || event.getSlotName().equals("version")) {
          return;
        }
        String allUsernamesWithDisplayname = event.getValue().toString();
        // Strips one leading brace and one trailing brace, then splits on semicolons. For example,
        // {a=A;b=B} becomes the entries a=A and b=B.
        allUsernamesWithDisplayname = allUsernamesWithDisplayname.replaceAll("(^\\{)|(}$)", "");
        String[] userDisplayNames = allUsernamesWithDisplayname.split(";");

        parseDisplayNamesOfUserInsideUserService(userDisplayNames, userService);
        break;
      }

      case BComponentEvent.PROPERTY_ADDED: {
        // The displayNames slot is skipped; any other added slot name is taken as a username to
        // look up.
        if (event.getSlotName().equals("displayNames")) {
          return;
        }
        BUser user = userService.getUser(event.getSlotName());
        if (user == null) {
          return;
        }
        // Subscribing to the new user lets its own slot events reach this handler too.
        subscribe(user);
        
        String displayName = user.getDisplayName(null);
        // userMap holds both directions in one map, username to display name and display name to
        // username.
        BEasyHealthyBuildingService.userMap.put(user.getUsername(), displayName);
        BEasyHealthyBuildingService.userMap.put(displayName, user.getUsername());
        Property newProperty = _service.getHealthyBuildingUser().add(SlotPath.escape(displayName), BBoolean.make(false));
        _service.getHealthyBuildingUser().setDisplayName(newProperty, BFormat.make(displayName), null);
        break;
      }

      case BComponentEvent.PROPERTY_REMOVED: {
        // The removed slot name is the username; its mapped display name names the property to
        // drop, and both map directions are then cleared.
        String displayName = BEasyHealthyBuildingService.userMap.get(event.getSlotName());
        if (displayName == null) {
          break;
        }
        _service.getHealthyBuildingUser().remove(SlotPath.escape(displayName));
        BEasyHealthyBuildingService.userMap.remove(event.getSlotName());
        BEasyHealthyBuildingService.userMap.remove(displayName);
        break;
      }

      case BComponentEvent.PROPERTY_RENAMED: {
        BEasyHealthyBuildingUser healthyBuildingUser = _service.getHealthyBuildingUser();
        // The event's old name is the old username and the slot name the new one; the property
        // and both map directions move to the renamed user's display name.
        String oldDisplay = BEasyHealthyBuildingService.userMap.get( event.getOldName() );
        BUser renamed = userService.getUser(event.getSlotName());
        if (oldDisplay == null || renamed == null) {
          break;
        }
        String newDisplay = renamed.getDisplayName(null);
        healthyBuildingUser.remove(SlotPath.escape(oldDisplay));
        BEasyHealthyBuildingService.userMap.remove(oldDisplay);
        BEasyHealthyBuildingService.userMap.remove(event.getOldName());
        BEasyHealthyBuildingService.userMap.put(event.getSlotName(), newDisplay);
        BEasyHealthyBuildingService.userMap.put(newDisplay, event.getSlotName());
        healthyBuildingUser.add(SlotPath.escape(newDisplay), BBoolean.make(false));
        break;
      }

    }
  }

  /**
   * An entry qualifies when its username exists and its display name is not yet in userMap. The
   * loop stops after the first entry whose property was moved. For example, with bob→Bob in the
   * map, the entry bob=Robert moves the Bob property to Robert.
   */
  private void parseDisplayNamesOfUserInsideUserService(String[] userDisplayNames,
                                                        BUserService userService) {
    String[] userUsernameAndDisplayname = new String[2];
    for (String str : userDisplayNames) {
      // Entries without a display part after '=' are skipped.
      userUsernameAndDisplayname = str.split("=");
      if (userUsernameAndDisplayname.length > 1
          && userService.getUser(userUsernameAndDisplayname[0]) != null
          && BEasyHealthyBuildingService.userMap.get(userUsernameAndDisplayname[1]) == null) {
        Property userProperty = getUserPropertyByDisplayName(userUsernameAndDisplayname);
        if (userProperty != null) {
          break;
        }
      }
    }
  }

  /**
   * When a property exists under the username's current display name, it is replaced by one named
   * by the new display name, carrying the old default value. userMap is then rewritten both ways,
   * and the method returns the old property, or null when nothing moved.
   */
  private Property getUserPropertyByDisplayName(String[] userUsernameAndDisplayname) {
    Property userProperty = null;
    // get user property from healthyBuildingUser using the old usermap
    String oldDisplay = BEasyHealthyBuildingService.userMap.get(userUsernameAndDisplayname[0]);
    if (oldDisplay != null) {
      userProperty = _service.getHealthyBuildingUser().getProperty(SlotPath.escape(oldDisplay));
      if (userProperty != null) {
        // remove old display name
        _service.getHealthyBuildingUser().remove(SlotPath.escape(oldDisplay));
        // add new display name to remain in sync with userService
        _service.getHealthyBuildingUser().add(SlotPath.escape(userUsernameAndDisplayname[1]), userProperty.getDefaultValue());
        BEasyHealthyBuildingService.userMap.remove(oldDisplay);
        BEasyHealthyBuildingService.userMap.put(userUsernameAndDisplayname[0],
                                                userUsernameAndDisplayname[1]);
        BEasyHealthyBuildingService.userMap.put(userUsernameAndDisplayname[1],
                                                userUsernameAndDisplayname[0]);
      }
    }
    return userProperty;
  }

  /**
   * subscribe to userService and all users under UserService
   */
  public void subscribe() {
    // The service is subscribed first so that added and removed user slots are reported, then each
    // user currently listed.
    BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
    this.subscribe(userService);
    BUser[] users = userService.getUsers();
    for (BUser user : users) {
      this.subscribe(user);
    }
  }

  /**
   * unsubscribe userService and all users under UserService
   */
  public void unsubscribe() {
    BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
    this.unsubscribe(userService);
    BUser[] users = userService.getUsers();
    for (BUser user : users) {
      this.unsubscribe(user);
    }
  }
}
