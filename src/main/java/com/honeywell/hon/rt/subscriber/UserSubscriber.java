/*
 * Keeps the BACnet service's user data in step with the station's users. subscribe registers this
 * subscriber on the user service and on each user it holds at that moment, and unsubscribe walks
 * the same set. event then reloads the user list or drops a user's read-only property, depending
 * on the event id.
 */
package com.honeywell.hon.rt.subscriber;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class UserSubscriber extends Subscriber
{
  /**
   * Set only by the one-argument constructor, and every event branch calls into it.
   */
  private BHonBacnetService _service;

  public UserSubscriber()
  {
  }

  public UserSubscriber(BHonBacnetService service)
  {
    _service = service;
  }

  public void event(BComponentEvent event)
  {
    int eventId = event.getId();

    BUserService _userService = (BUserService)Sys.getService(BUserService.TYPE);

    switch (eventId)
    {
      // Ids 0, 1 and 2 only reload the full user list.
      case 0:
      case 1:
        _service.loadUsersList();
        break;

      case 2:
        _service.loadUsersList();
        break;

      case 3:
        // Id 3 removes the property named by the event value's text and does not reload the list.
        _service.getHonDataPointViewReadOnlyUsers().removeUserProp(event.getValue().toString());
        break;

      case 4:
      case 5:
        // values of the form "Removed: <user>" drop that user's property
        String val = event.getValue().toString();
        // For "Removed: bob" the length of 12 passes, the first eight characters match, and
        // substring(9) yields "bob". Any other text skips the removal but still reloads the list.
        if(val.length()>9 && val.substring(0, 8).trim().equals("Removed:"))
          _service.getHonDataPointViewReadOnlyUsers().removeUserProp(val.substring(9));
        _service.loadUsersList();

        break;

      default:
        break;
    }

  }

  public void subscribe()
  {
    // find me
    BUserService _userService = (BUserService)Sys.getService(BUserService.TYPE);

    // subscribe myself
    subscribe(_userService);

    // subscribe subordinates
    BUser[] users = _userService.getUsers();
    for (BUser user : users)
      subscribe(user);
  }

  public void unsubscribe()
  {
    // find me
    BUserService _userService = (BUserService)Sys.getService(BUserService.TYPE);

    // unsubscribe myself
    unsubscribe(_userService);

    // unsubscribe subordinates
    BUser[] users = _userService.getUsers();
    for (BUser user : users)
      unsubscribe(user);
  }
}
