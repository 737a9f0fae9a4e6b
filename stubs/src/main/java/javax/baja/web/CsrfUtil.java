// Stand-in for the host framework's CSRF check: the web host hands each user a token in the x-niagara-csrfToken reply header; posts must send it back.
package javax.baja.web;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.baja.session.CsrfException;
import javax.baja.user.BUser;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

public final class CsrfUtil
{
  private CsrfUtil() {}

  public static final String HEADER = "x-niagara-csrfToken";

  /** The token of a user for this run of the station. */
  public static String getCsrfToken(BUser user)
  {
    try
    {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(user.getUsername().getBytes(StandardCharsets.UTF_8)));
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** Throws unless the request carries its user's token in the x-niagara-csrfToken header. */
  public static void verifyCsrfToken(HttpServletRequest req)
  {
    String sent = req.getHeader(HEADER);
    if (sent == null || !(req.getUserPrincipal() instanceof BUser)
        || !MessageDigest.isEqual(sent.getBytes(StandardCharsets.UTF_8), getCsrfToken((BUser) req.getUserPrincipal()).getBytes(StandardCharsets.UTF_8)))
      throw new CsrfException("Missing or wrong " + HEADER);
  }

  private static byte[] seed()
  {
    byte[] b = new byte[32];
    new SecureRandom().nextBytes(b);
    return b;
  }

  private static final byte[] SECRET = seed();
}
