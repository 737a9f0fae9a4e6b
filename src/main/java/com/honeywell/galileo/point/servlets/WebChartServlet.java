/*
 * Builds chart output for the point handles posted in the "handles" array of the JSON "data" form
 * parameter. It passes them, with the caller's user name, to PrepareChart and writes the result
 * back. Any parse or CSRF failure is logged and answered with 400.
 */
package com.honeywell.galileo.point.servlets;

import com.honeywell.galileo.point.charts.PrepareChart;
import com.honeywell.galileo.point.common.PointListUtil;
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

public class WebChartServlet extends HttpServlet
{
    
    private static final long serialVersionUID = 1L;
    
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        
        try
        {
            String data = req.getParameter("data");
            JSONObject jsonData = new JSONObject(data);
            // The parse runs before the CSRF check, so malformed input and a bad token both reach
            // the same bad-request reply.
            JSONArray pointJsonArray = new JSONArray(jsonData.get("handles").toString());
            CsrfUtil.verifyCsrfToken(req);
            PrepareChart objChart = new PrepareChart();
            // The principal is cast to BUser to pass the user name; a principal of another type
            // throws and is answered with 400.
            String output = objChart.prepareChart(pointJsonArray, ((BUser) req.getUserPrincipal()).getUsername());
            PrintWriter writer = resp.getWriter();
            writer.write(output);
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
    
}
