/*
 * Answers the point-list web client's JSON POST requests under a point-list view service. The
 * request's "action" field chooses the data source: view data, enum lists, saving a view, points
 * of a chosen view, columns, lexicons or theme. started() must run before any request, because it
 * caches the parent service and records whether the feature is licensed. doPost reads that cached
 * state on every call. Every outcome is written as the response body, and any exception ends in a
 * bad-request reply.
 */
package com.honeywell.galileo.point.servlets;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.common.ReadPointListForNode;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.session.CsrfException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.CsrfUtil;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The CRUD servlet to
 * 
 * <ul>
 * <li>read lexicons </li>
 * <li>read column and data associated with a view</li>
 * <li>read enumList </li>
 * <li>save a view</li>
 * <li>read points from view</li>
 * <li>read columns information </li>
 */
@NiagaraType
public class BPointListServlet extends BWebServlet {

    @Override
    public Type getType() {
        return TYPE;
    }
    /**
     * The type of the servlet.
     */
    public static final Type TYPE = Sys.loadType(BPointListServlet.class);
    
    /**
     * Custom status code set in the response from server when feature is not licensed.
     */
    private static final int CUSTOM_STATUS_CODE = 3776;
    /**
     * Message when feature is not licensed
     */
    private static final String PLV_FEATURE_UNLICENSED_RESPONSE = "Invalid license.  Please contact your system administrator";
    
    /**
     * Allows this servlet only under a BPointListViewService, which keeps the cast in started()
     * from failing.
     */
    @Override
    public boolean isParentLegal(BComponent parent) {
        return (parent instanceof BPointListViewService);
    }
    
    /**
     * Runs once when the servlet starts; if the license check fails, isFeatureAvailable stays
     * false and every later request gets the unlicensed reply instead of data.
     */
    @Override
    public void started() {
        setServletName("readWritePoints");
        service = (BPointListViewService)getParent();
        try
        {
            PointListUtil.checkHonPointListViewFeature();
            setFaultCause("");
            isFeatureAvailable = true;
        }
        catch (FeatureNotLicensedException fe)
        {
            setFaultCause("Unlicensed Feature honPointListView " + fe);
            PointListUtil.LOG.log(Level.SEVERE,"Unlicensed Feature honPointListView ", fe);
        }
    }
    
    @Override
    public void doPost(WebOp op) throws IOException {
        
        HttpServletRequest  req = op.getRequest();
        HttpServletResponse res = op.getResponse();
        try
        {
            
            // The locale is set before any dispatch, so lexicon and column text built later
            // follows the caller's locale.
            Locale webRequestLocale = PointListUtil.getWebRequestLocale(req);
            PointListUtil.setCurrentLocale(webRequestLocale);
            StringBuilder data = new StringBuilder();
            BufferedReader reader = req.getReader();
            String readLine;
            // Lines are joined without separators; JSON treats line breaks only as whitespace, so
            // parsing is unaffected.
            while((readLine = reader.readLine()) != null)
            {
                data.append(readLine);
            }
            JSONObject input;
            try
            {
                input = new JSONObject(data.toString());
            }
            catch (JSONException je)
            {
                // The message goes out first, then the rethrow falls through to the generic catch
                // below, which logs it and answers with a bad-request status.
                op.getWriter().write("Invalid JSON string as request body: " + je);
                throw new JSONException("Invalid JSON string");
            }
            Context    context = (Context) req.getAttribute("niagara.context");
            String requestType = input.get("action").toString();
            PointListUtil.logRequestAndResponse("Request received for ", requestType);
            ReadPointListForNode objNode = new ReadPointListForNode();
            // The CSRF check runs after parsing but before the license check and dispatch, so a
            // bad token never reaches any read or save.
            CsrfUtil.verifyCsrfToken(req);
            // The unlicensed reply uses custom status 3776 inside the JSON body, not as the HTTP
            // status.
            if (!isFeatureAvailable)
            {
                JSONObject licenseObject = new JSONObject();
                licenseObject.put("status", CUSTOM_STATUS_CODE);
                licenseObject.put("message", PLV_FEATURE_UNLICENSED_RESPONSE);
                writeResponse(licenseObject.toString(), op);
                PointListUtil.LOG.log(Level.SEVERE, PLV_FEATURE_UNLICENSED_RESPONSE);
                return;
            }
            String response;
            // An unknown action gets a plain-text hint with the normal status rather than an
            // error.
            switch (requestType)
            {
                case "read":
                    // Only "read" and "pointFromView" need the service's grouping reference and
                    // the caller's user; "read" also passes the request context.
                    response = objNode.getPointListViewData(service.getGroupingReference(), input, op.getUser(), context);
                    break;
                case "enumList":
                    response = objNode.readEnumPoint(input, context);
                    break;
                case "saveView":
                    response = objNode.saveView(input);
                    break;
                case "pointFromView":
                    response = objNode.getPointListViewDataOfSelectedView(service.getGroupingReference(), input,op.getUser());
                    break;
                case "readColumns":
                    response = PointListUtil.getColumnsBasedOnBrand();
                    break;
                case "lexiconRead":
                    response = PointListUtil.getAllLexiconForHtml();
                    break;
                case "theme":
                    response = PointListUtil.getTheme();
                    break;
                default:
                    response = "Check the action parameter of request body";
                    break;
            }
            PointListUtil.logRequestAndResponse("Response sent with ", requestType);
            writeResponse(response, op);
            
        }
        catch (CsrfException ce)
        {
            PointListUtil.LOG.log(Level.SEVERE, "Bad Request, hence rejecting. Invalid Input.", ce);
            PointListUtil.manageResponse(res, HttpServletResponse.SC_BAD_REQUEST, "Bad Request, hence rejecting.",
                "Bad Request, hence rejecting.");
        }
        catch (Exception e)
        {
            PointListUtil.LOG.log(Level.SEVERE, "Bad Request, hence rejecting.", e);
            PointListUtil.manageResponse(res, HttpServletResponse.SC_BAD_REQUEST, "Bad Request, hence rejecting.",
                "Bad Request, hence rejecting.");
        }
    }
    
    /**
     * Sets UTF-8 and writes the text; an IOException is only logged, so the caller never sees a
     * write failure.
     */
    private void writeResponse(String response, WebOp op) {
        
        try
        {
            op.getResponse().setCharacterEncoding("UTF-8");
            op.getWriter().write(response);
        }
        catch (IOException ioe)
        {
            PointListUtil.LOG.log(Level.SEVERE, "unexpected error occurred while writing response stream", ioe);
        }
    }
    
    /**
     * Stays null until started() runs.
     */
    private BPointListViewService service = null;
    
    /**
     * Becomes true only when the license check in started() passes.
     */
    private boolean isFeatureAvailable = false;
}
