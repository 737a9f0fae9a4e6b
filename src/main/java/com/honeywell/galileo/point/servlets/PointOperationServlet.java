/*
 * Runs a batch point operation posted as a JSON "data" form parameter holding a "points" array and
 * an "operation" code, then returns the operation's log text. PointFactory does the work. This
 * servlet writes audit records before and after it, naming the request type, the number of points
 * and the requesting user. Parsing, auditing or CSRF failures all end in a 400 reply.
 */
package com.honeywell.galileo.point.servlets;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.operations.PointFactory;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.baja.session.CsrfException;
import javax.baja.user.BUser;
import javax.baja.web.CsrfUtil;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PointOperationServlet extends HttpServlet
{
    
    private static final long serialVersionUID = 123456789L;
    
    /**
     *This method is call to accept HTTP POST operation Request from Client and send Response to Client
     *
     *@param  req  the HTTP request
     *@param  resp the HTTP response
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        try
        {
            // A missing parameter or malformed JSON throws here and ends in the bad-request reply.
            String data = req.getParameter("data");
            JSONObject jsonData = new JSONObject(data);
            // The points array is parsed only to count entries for the audit records; PointFactory
            // receives the whole jsonData.
            JSONArray pointJsonArray = new JSONArray(jsonData.get("points").toString());
            // This audit record is written before the CSRF check, so rejected requests still leave
            // a "Request" entry. The principal must be a BUser, or the cast throws.
            PointListUtil.logAuditRecord("PointOperation", "Number of Points: " + pointJsonArray.length(),
                getRequestType(jsonData), "Request", ((BUser) req.getUserPrincipal()).getUsername());
            CsrfUtil.verifyCsrfToken(req);
            long startTime = System.currentTimeMillis();
            PointFactory pointFactory = new PointFactory();
            String logs = pointFactory.pointOperations(jsonData);
            long endTime = System.currentTimeMillis();
            // The timing is logged only at INFO level, so the message is not built when INFO is
            // off.
            if (PointListUtil.LOG.isLoggable(Level.INFO))
            {
                PointListUtil.LOG.log(Level.INFO, String.format("TOTAL TIME IS********************%s milli seconds", (endTime - startTime)));
            }
            PointListUtil.logAuditRecord("PointOperation", "Number of Points: " + pointJsonArray.length(),
                getRequestType(jsonData), "Response", ((BUser) req.getUserPrincipal()).getUsername());
            PrintWriter writer = resp.getWriter();
            writer.write(logs);
            writer.close();
        }
        catch (CsrfException ce)
        {
            PointListUtil.LOG.log(Level.SEVERE, "Bad Request, hence rejecting. Invalid Input.", ce);
            PointListUtil.manageResponse(resp, HttpServletResponse.SC_BAD_REQUEST, "Bad Request, hence rejecting.",
                "Bad Request, hence rejecting.");
        }
        catch (Exception e)
        {
            PointListUtil.LOG.log(Level.SEVERE, "Bad Request, hence rejecting.", e);
            PointListUtil.manageResponse(resp, HttpServletResponse.SC_BAD_REQUEST, "Bad Request, hence rejecting.",
                "Bad Request, hence rejecting.");
        }
    }
    
    /**
     * Turns the operation code into an audit label, for example "1" gives "Override". The code is
     * compared as a string, so a numeric 1 in the JSON matches through toString(), and any other
     * value is labelled "Invalid".
     */
    private String getRequestType(JSONObject data)
    {
        
        String operation = data.get("operation").toString();
        switch (operation)
        {
            case "0":
                return "Update";
            case "1":
                return "Override";
            case "2":
                return "Auto";
            default:
                return "Invalid";
        }
    }
}
