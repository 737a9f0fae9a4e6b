// Stand-in for the host framework's driver-toolkit message listener: told of each message the comm receives.
package com.tridium.ndriver.comm;

public interface IMessageListener
{
  void receiveMessage(NMessage msg);
}
