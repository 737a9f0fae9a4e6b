/*
 * Serves a single-page web app from module resource files over HTTP GET. doGet removes the context
 * path and the "/dist/" prefix, then routes the request. A path containing a dot goes to
 * getResourceFile, which checks it with isWithinContentRoot and streams the module file byte for
 * byte. Any other path returns index.html, rewritten line by line by transformIndexHtml, which
 * retargets the base href and inserts the escaped "slotpath" request parameter. The class keeps no
 * per-request state, only constants.
 */
package com.honeywell.galileo.pointListWrapper.servlets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BPointListWrapperServlet is a servlet which loads index.html and all other Resource files required for Angular particularly with servlet engine.
 */
public class BPointListWrapperServlet extends HttpServlet
{
    public static final String BAD_REQUEST_INVALID_INPUT = "Bad Request, hence rejecting. Invalid Input.";
    private static final Logger LOG = Logger.getLogger("PointListWrapper");
    /**
     * Length of the byte buffer -- ready for 1 KB streams
     */
    private static final int BYTE_LENGTH = 1024;
    private static final String ANGULAR_CONTENT_ROOT_PATH = "/dist/";
    private static final String ANGULAR_CONTENT_INDEX_PATH = "module://galileoPointListWrapper/rc/dist/index.html";
    private static final String ANGULAR_CONTENT_MODULE_RC_PATH = "module://galileoPointListWrapper/rc/dist/";
    private static final String SLOT_PATH = "slotpath";
    private static final String CSRF_TOKEN = "csrfToken";

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        String contextPath = req.getContextPath();
        // For example, context "/plw" and URI "/plw/dist/main.js" give "/dist/main.js", and the
        // prefix strip below then leaves "main.js".
        String resourcePath = req.getRequestURI().substring(contextPath.length());
        // This is null when the parameter is absent; escapeHtml turns null into an empty string.
        String slotPath = req.getParameter(SLOT_PATH);
        // strip the Angular content root prefix
        if (resourcePath.startsWith(ANGULAR_CONTENT_ROOT_PATH)) {
            resourcePath = resourcePath.substring(ANGULAR_CONTENT_ROOT_PATH.length());
        }

        // paths with an extension are static resources, everything else serves index.html
        if (resourcePath.lastIndexOf('.') > -1) {
            // Any dot counts here, so a path such as "v1.2/route" is also treated as a file. Read
            // errors are only logged, and the response may already be partly written when that
            // happens.
            try {
                getResourceFile(resourcePath, resp);
            } catch (IOException ioe) {
                LOG.log(Level.SEVERE, "Unable to find the resource file:", ioe);
            }
        } else {
            // Only IOException is caught for this branch, so a failure while resolving index.html
            // leaves doGet without being caught here.
            BIFile file = (BIFile) BOrd.make(ANGULAR_CONTENT_INDEX_PATH).resolve().get();
            resp.setContentType(file.getMimeType());
            resp.setDateHeader("Last-Modified", file.getLastModified().getMillis());
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream(), Charset.defaultCharset()))) {
                try (BufferedWriter writer = new BufferedWriter(resp.getWriter())) {
                    // Joining with "\n" replaces the file's own line endings and writes no newline
                    // after the last line.
                    String html = reader.lines().map(line -> transformIndexHtml(line, slotPath)).collect(Collectors.joining("\n"));
                    writer.write(html);
                }
            } catch (IOException ioe) {
                LOG.log(Level.SEVERE, "Unable to read required files to load PLV.", ioe);
            }
        }

    }

    /**
     * get static resource file
     */
    private void getResourceFile(String resourcePath, HttpServletResponse resp) throws IOException {
        // The check must run before the path is appended to the module ORD, because everything
        // after the dist folder comes straight from the request URI.
        if (!isWithinContentRoot(resourcePath)) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, BAD_REQUEST_INVALID_INPUT);
            return;
        }
        try {
            BIFile file = (BIFile) BOrd.make(ANGULAR_CONTENT_MODULE_RC_PATH + resourcePath).resolve().get();
            resp.setContentType(file.getMimeType());
            resp.setDateHeader("Last-Modified", file.getLastModified().getMillis());
            try (BufferedInputStream in = new BufferedInputStream(file.getInputStream())) {
                try (BufferedOutputStream out = new BufferedOutputStream(resp.getOutputStream())) {
                    byte[] buf = new byte[BYTE_LENGTH];
                    int len;
                    // read returns -1 at end of stream, and writing only len bytes keeps the final
                    // partial buffer from adding stale bytes.
                    while ((len = in.read(buf, 0, buf.length)) > -1)
                        out.write(buf, 0, len);
                }
            }
        } catch (UnresolvedException e) {
            LOG.log(Level.SEVERE, "Unable to find the required files to load PLV.", e);
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Not Found");
        }

    }

    /**
     * Checks that a resource path stays inside the Angular content folder and holds no ORD separator.
     */
    private static boolean isWithinContentRoot(String resourcePath) {
        // A backslash is rejected together with '|', so neither character can reach the ORD
        // string.
        if (resourcePath.indexOf('|') > -1 || resourcePath.indexOf('\\') > -1) {
            return false;
        }
        // "assets/../x.js" splits into "assets", "..", "x.js" and is rejected, while "a..b.js"
        // passes because a segment must equal ".." exactly.
        for (String segment : resourcePath.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is for the navigation to work properly for angular as it uses baseHref from the base tag.
     * Also fills the slot path placeholder of the handle input.
     */
    private String transformIndexHtml(String line, String slotPath) {
        String output = line;
        // Each line is checked on its own, and only the exact text base href="/" is rewritten.
        if (output.contains("base href=\"/\"")) {
            output = output.replace("base href=\"/\"", "base href=\"/galileoPointListWrapper/rc/dist/\"");
        }
        if (output.contains("<input id=\"handle\"")) {
            // Every literal "slotpath" on that line is replaced. For example, value="slotpath"
            // with the parameter a"b becomes value="a&quot;b".
            output = output.replace(SLOT_PATH, escapeHtml(slotPath));
        }
        return output;
    }

    /**
     * Escapes HTML special characters so request input cannot inject markup; null becomes empty.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }
        // The capacity is only a starting size; the builder grows as entities lengthen the output.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    // A numeric entity is used for the apostrophe, so single-quoted attribute
                    // values are covered as well.
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

}
