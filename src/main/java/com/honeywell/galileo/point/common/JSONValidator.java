/*
 * Checks a view request held in a JSONObject and reports the result as a string: "Valid Input" on
 * success, otherwise the first error message found. isViewJSONObjectValid first reads every field
 * and parses the numeric ones, then runs the range and presence checks in a fixed order, and the
 * first check to throw decides the message. Which rules apply depends on the operation (1 to 4)
 * and type (1 or 2): operations 3 and 4 skip most checks, and the alarm, override, history and
 * filter fields are read only for type 2. Errors travel as ViewInvalidInputException or
 * ViewDataFormatException and are turned into return values, never rethrown.
 */
package com.honeywell.galileo.point.common;

import com.honeywell.galileo.point.exceptions.ViewDataFormatException;
import com.honeywell.galileo.point.exceptions.ViewInvalidInputException;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.util.logging.Level;

import javax.baja.util.Lexicon;

public class JSONValidator {
    /**
     * LOW_LIMIT and HIGH_LIMIT bound the operation to 1..4; LOW_LIMIT and TYPE_HIGH_LIMIT bound
     * the type to 1..2.
     */
    private static final int LOW_LIMIT = 1;
    private static final int HIGH_LIMIT = 4;
    private static final int TYPE_HIGH_LIMIT = 2;
    /**
     * The limit is applied to the trimmed view name.
     */
    private static final int MAX_VIEW_NAME_LENGTH = 30;
    /**
     * Lexicon that supplies the localized error texts used below.
     */
    private static final Lexicon lexicon = PointListUtil.getLexiconReference();

    private JSONValidator() {
        //Static method should run using Class name .No object creation.
    }

    /**
     * This method validates the user request input JSONObject instance. If input is invalid it returns an error messsage,
     * "Valid Input" is returned if input is valid.
     *
     * @param inputObject user request input JSONObject instance.
     * @return got to know input JSONObject instance is valid or not .
     */
    public static String isViewJSONObjectValid(JSONObject inputObject) {
        try {
            // Parsing comes before any range check, so a non-numeric value reports the lexicon
            // message followed by the raw text in brackets.
            int operation = validateIntegerInput(inputObject.get("operation").toString(), lexicon.getText("invalid.operation"));
            // Operations other than 1 and 2 keep type at -1, which isTypeValid never checks and
            // which skips validateFilterCriteria.
            int type = -1;
            if (operation == PointListViewConstants.NEW || operation == PointListViewConstants.UPDATE) {
                type = validateIntegerInput(inputObject.get("type").toString(), lexicon.getText("invalid.type"));
            }
            // get throws JSONException for a missing key, so nodeHandle, viewName, viewId and
            // handles must be present for every operation, and a missing one returns "Invalid
            // Input".
            String nodeHandle = inputObject.get("nodeHandle").toString();
            String viewName = inputObject.get("viewName").toString();
            // viewId is parsed for every operation, so a non-numeric viewId is rejected even when
            // the operation would otherwise skip it.
            int viewId = validateIntegerInput(inputObject.get("viewId").toString(), lexicon.getText("invalid.viewId"));
            String handles = inputObject.get("handles").toString();
            // All parsing has already run, so with operation 9 and viewId "x" the viewId format
            // error is reported, not the bad operation.
            isOperationValid(operation);
            isTypeValid(type, operation);
            isNodeHandleValid(nodeHandle, operation);
            isViewNameValid(viewName);
            isViewIdValid(viewId, operation);
            isHandlesValid(type, handles, operation);
            validateFilterCriteria(type, inputObject, operation);
            return "Valid Input";
        } catch (JSONException je) {
            PointListUtil.LOG.log(Level.SEVERE, "Invalid Input" + je.getMessage(), je);
            return "Invalid Input";
        } catch (ViewInvalidInputException viie) {
            PointListUtil.LOG.log(Level.SEVERE, "Invalid Input" + viie.getMessage(), viie);
            return viie.getErrorMessage();
        } catch (ViewDataFormatException vdfe) {
            PointListUtil.LOG.log(Level.SEVERE, "Invalid Input" + inputObject.toString(), vdfe);
            return vdfe.getErrorMessage();
        }


    }

    /**
     * This method validates following input from request parameter when type is 2. Validations are ignored if operation is 3 or 4.
     * <<alarm>> is valid or not
     * <<override>> is valid or not
     * <<history>> is valid or not
     * <<filterCriteria>> is valid or not
     *
     * @param type        input type parameter value
     * @param inputObject user request input JSONObject instance.
     * @param operation   its a operation request parameter. Based on that we are doing validations
     */
    private static void validateFilterCriteria(int type, JSONObject inputObject, int operation) {
        // Only type 2 requires and checks the alarm, override, history and filterCriteria keys;
        // for any other type they may be absent.
        if (type == PointListViewConstants.QUERY_BASED_VIEW) {
            int alarm = validateIntegerInput(inputObject.get("alarm").toString(), lexicon.getText("invalid.alarm.selection"));
            int override = validateIntegerInput(inputObject.get("override").toString(), lexicon.getText("invalid.override.selection"));
            int history = validateIntegerInput(inputObject.get("history").toString(), lexicon.getText("invalid.history.selection"));
            boolean anyFilterSelected = false;
            // anyFilterSelected records whether any of the three selections is 1; for example alarm 0, override
            // 1, history 0 sets it.
            if (alarm == 1 || override == 1 || history == 1) {
                anyFilterSelected = true;
            }
            String filterCriteria = inputObject.get("filterCriteria").toString();
            isAlarmValid(alarm, operation);
            isOverrideValid(override, operation);
            isHistoryValid(history, operation);
            isFilterCriteriaValid(filterCriteria, anyFilterSelected, operation);
        }
    }

    /**
     * This method validates the "operation" input from request parameter. is valid or not ?
     *
     * @param operation operation input from request parameter.
     */
    private static void isOperationValid(int operation) {
        // Operations outside 1..4 are rejected, so later checks only ever see 1, 2, 3 or 4.
        if (operation < LOW_LIMIT || operation > HIGH_LIMIT) {
            throw new ViewInvalidInputException("Invalid operation received [".concat(String.valueOf(operation)).concat("]"));
        }
    }

    /**
     * This method checks the <<type>> to do the validation . is valid or not ?
     *
     * @param type      input type parameter value
     * @param operation input operation parameter value to do this validations
     */
    private static void isTypeValid(int type, int operation) {
        // Type is range-checked only for operations 1 and 2; for example operation 1 with type 3
        // is rejected, while operation 3 with type -1 passes.
        if ((operation == PointListViewConstants.NEW || operation == PointListViewConstants.UPDATE) && (type < LOW_LIMIT || type > TYPE_HIGH_LIMIT)) {
            throw new ViewInvalidInputException("Invalid type received [".concat(String.valueOf(type)).concat("]"));
        }
    }

    /**
     * This method checks the <<nodeHandle>> input parameter is valid or not?
     * Ignore validation is operation is 3 or 4
     *
     * @param nodeHandle <<nodeHandle>> input parameter value
     * @param operation  input parameter value
     */
    private static void isNodeHandleValid(String nodeHandle, int operation) {
        // A handle made only of whitespace counts as blank and is rejected for operations 1 and 2.
        if (isOperationNeedToCheck(operation) && (nodeHandle == null || nodeHandle.trim().length() == 0)) {
            throw new ViewInvalidInputException("Invalid nodeHandle received [".concat(String.valueOf(nodeHandle)).concat("]"));
        }
    }

    /**
     * This method checks <<viewName>> is valid or not ?
     *
     * @param viewName viewName getting from request data
     */
    private static void isViewNameValid(String viewName) {
        // viewName is checked for every operation, including 3 and 4.
        if (viewName == null || viewName.trim().length() == 0) {
            throw new ViewInvalidInputException("Invalid viewName received [".concat(String.valueOf(viewName)).concat("]"));
        } else {
            // Length is measured after trimming, so "  abc  " counts as 3 characters against the
            // limit of 30.
            if (viewName.trim().length() > MAX_VIEW_NAME_LENGTH) {
                throw new ViewInvalidInputException(lexicon.getText("view.name.exceeds.limit"));
            } else if (!PointListUtil.validInputForSpecialCharacters(viewName)) {
                throw new ViewInvalidInputException(lexicon.getText("illegal.characters").concat(" ").concat("[<>'\"/&]"));
            }
        }
    }

    /**
     * This method checks the <<viewId>> to do the validation . is valid or not ?
     *
     * @param viewId    input viewId parameter value
     * @param operation input operation parameter value to do this validations
     */
    private static void isViewIdValid(int viewId, int operation) {
        // Only operation 2 is checked, and only the exact value -1 is rejected; other negative ids
        // pass.
        if (operation == PointListViewConstants.UPDATE && viewId == -1) {
            throw new ViewInvalidInputException("Invalid viewId received [".concat(String.valueOf(viewId)).concat("]"));
        }
    }

    /**
     * This method checks the <<handles>> to do the validation . is valid or not ?
     *
     * @param type      input type parameter value
     * @param handles   input handles parameter value
     * @param operation input operation parameter value to do this validations
     */
    private static void isHandlesValid(int type, String handles, int operation) {
        // For operations 1 and 2 handles must not be null; type 1 also needs non-blank handles,
        // while type 2 may send an empty string.
        if (isOperationNeedToCheck(operation)) {
            if (handles == null) {
                throw new ViewInvalidInputException("Invalid handles received [".concat(String.valueOf(handles)).concat("]"));
            }
            if (type == PointListViewConstants.RESULT_BASED_VIEW && handles.trim().length() == 0) {
                throw new ViewInvalidInputException("Invalid handles received [".concat(String.valueOf(handles)).concat("]"));
            }
        }
    }

    /**
     * This method check the <<filterCriteria>>. is valid or not?
     *
     * @param filterCriteria filterCriteria input value from request JSON
     * @param anyFilterSelected represents that user selected any one of the following filters(alarm,override,history).
     *                       true represents that user selected atleast one filter. Based on that we are doing validations.
     * @param operation      Operation input parameter value
     */
    private static void isFilterCriteriaValid(String filterCriteria, boolean anyFilterSelected, int operation) {
        // A blank filterCriteria is rejected only when no selection is 1; for example operation 1,
        // type 2, all three selections 0 and filterCriteria "" fails, but the same request with
        // alarm 1 passes.
        if (isOperationNeedToCheck(operation) && !anyFilterSelected && (filterCriteria == null || filterCriteria.trim().length() == 0)) {
            throw new ViewInvalidInputException("Invalid filter criteria received [".concat(String.valueOf(filterCriteria)).concat("]"));
        }

    }

    /**
     * This method check the <<alarm>> input parameter to do the validation.
     *
     * @param alarm     input alarm parameter value
     * @param operation operation input parameter value
     */
    private static void isAlarmValid(int alarm, int operation) {
        // Alarm, override and history accept only 0 or 1, and only operations 1 and 2 are checked.
        if (isOperationNeedToCheck(operation) && (alarm < 0 || alarm > 1)) {
            throw new ViewInvalidInputException("Invalid alarm selection received [".concat(String.valueOf(alarm)).concat("]"));
        }

    }

    /**
     * This method check the <<override>> input parameter to do the validation.
     *
     * @param override  input overide parameter value
     * @param operation operation input parameter value
     */
    private static void isOverrideValid(int override, int operation) {
        if (isOperationNeedToCheck(operation) && (override < 0 || override > 1)) {
            throw new ViewInvalidInputException("Invalid override selection received [".concat(String.valueOf(override)).concat("]"));
        }
    }

    /**
     * This method checks the <<history>> input parameter to do the validation.
     *
     * @param history   history input parameter value
     * @param operation operation input parameter value
     */
    private static void isHistoryValid(int history, int operation) {
        if (isOperationNeedToCheck(operation) && (history < 0 || history > 1)) {
            throw new ViewInvalidInputException("Invalid history selection received [".concat(String.valueOf(history)).concat("]"));
        }
    }


    /**
     * This method parses the input parameter value as an integer
     *
     * @param input   input parameter value
     * @param message error message used if input is not an integer
     * @return parsed integer value
     */
    private static int validateIntegerInput(String input, String message) {
        try {
            // Integer.parseInt allows a leading sign but no surrounding spaces, so "+1" parses
            // while " 1" raises the format error.
            return Integer.parseInt(input);
        } catch (NumberFormatException nfe) {
            throw new ViewDataFormatException(message.concat(" [").concat(input).concat("]"));
        }
    }

    /**
     * This method tells whether the operation needs validation, that is it is neither 3 nor 4
     *
     * @param operation Operation input parameter value
     * @return returns based on operation status
     */
    private static boolean isOperationNeedToCheck(int operation) {
        // True only for operations 1 and 2 once isOperationValid has passed, since values outside
        // 1..4 are rejected there first.
        return operation != PointListViewConstants.EDIT_VIEW_NAME && operation != PointListViewConstants.DELETE;
    }
}
