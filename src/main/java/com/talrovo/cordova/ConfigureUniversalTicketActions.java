/*
 * Builds the extra actions the SDK's ticket screen shows, from a JSON array of action configs. For
 * each ticket it loads the ticket details, keeps the configs whose conditions all hold (states,
 * age limits, property filters) and turns each into a UniversalTicketAction. Each action gets a
 * localized title and a drawable icon, both looked up by name in the app resources. Tapping an
 * action sends its config back to JavaScript and closes the screen. Config errors are also sent
 * back, as results that keep the callback open. setCallbackContext must be called before any
 * action or error is reported, because both write to that context.
 */
package com.talrovo.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.UseCaseResult;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketAction;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketActionsProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureUniversalTicketActions implements UniversalTicketActionsProvider {
    private JsonConverter jsonConverter;
    private CallbackContext callbackContext;
    private AndroidTalroVoSdk sdk;
    /**
     * Each entry is an object that can hold id, titleTranslationKey, titleTranslationDefault,
     * imageName, isImportant and the optional condition keys validStates, maxTicketAge,
     * minTicketAge and propertyFilters.
     */
    private JSONArray availableActions;
    private Resources resources;
    private String packageName;

    public ConfigureUniversalTicketActions(AndroidTalroVoSdk sdk, JsonConverter jsonConverter, JSONArray availableActions, Resources resources, String packageName){
        this.sdk = sdk;
        this.jsonConverter = jsonConverter;
        this.availableActions = availableActions;
        this.resources = resources;
        this.packageName = packageName;
    }

    /**
     * Replaces the context for every later result. This includes taps on actions created earlier,
     * because their handlers read this field only when tapped.
     */
    public void setCallbackContext(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }

    @Override
    public List<UniversalTicketAction> getActionsForUniversalTicket(TicketSummary ticketSummary) {

        List<UniversalTicketAction> actions = new ArrayList<>();
        // The details are fetched synchronously; if the fetch fails, ticketDetails stays null and
        // the method returns an empty list.
        UseCaseResult<TicketDetails> result = sdk.getTicketUseCases().getTicketDetails(ticketSummary.getTicketId());

        TicketDetails ticketDetails = null;
        if (!result.hasFailed()){
            ticketDetails = result.getResponse();
        }

        if (ticketDetails != null){
            for (int i = 0; i < availableActions.length(); i++) {
                // Each config has its own try, so one bad entry sends an error and the loop goes
                // on to the next entry.
                try {
                    JSONObject action = availableActions.getJSONObject(i);
                    if(isValidActionForTicket(action, ticketDetails)) {
                        UniversalTicketAction ticketAction = this.createTicketAction(action);
                        if (ticketAction != null) {
                            actions.add(ticketAction);
                        }
                    }
                } catch(Exception e) {
                    this.returnErrorToUi(e.getMessage());
                }
            }
        }
        return actions;
    }

    /**
     * Records one boolean per condition key that is present and returns true unless one of them is
     * false. A config with none of those keys is valid. If the ticket-to-JSON conversion throws,
     * no condition has been recorded yet, so the action counts as valid after the error is sent.
     */
    private boolean isValidActionForTicket(JSONObject action, TicketDetails ticketDetails) {

        List<Boolean> conditions = new ArrayList<>();
        Date currentTime = new Date();
        String state = "";
        boolean isValid = true;

        try {
            JSONObject ticketDetailsJson = jsonConverter.ticketDetailsToJson(ticketDetails);

            if (action.has("validStates")) {

                if(ticketDetails != null) {
                    state = ticketDetails.getState();
                }
                // A list of validStates is matched by exact state name; any other form is matched
                // against its text.
                isValid = containsState(action.get("validStates"), state);

                //The refund action can only be shown in the ACTIVE state if the ticket is eligible for implicit activation
                if ("refund-ticket-action".equals(action.get("id").toString())) {
                    if ("ACTIVE".equals(state)){
                        isValid = isValid && ticketDetails.getActivationSummary().isEligibleForImplicitActivation();
                    }
                    conditions.add(isValid);
                } else {
                    conditions.add(isValid);
                }
            }
            if (action.has("maxTicketAge")) {
                // Ages are in milliseconds: a maxTicketAge of 86400000 sets the cutoff 24 hours
                // back, and the ticket must have been bought strictly after it.
                Long maxTicketAge = Long.parseLong(action.get("maxTicketAge").toString());
                Date cutoff = new Date(currentTime.getTime() - maxTicketAge);
                Boolean mustBeNewerThan = ticketDetails.getPurchasedDate().after(cutoff);
                conditions.add(mustBeNewerThan);
            }
            if (action.has("minTicketAge")) {
                Long minTicketAge = Long.parseLong(action.get("minTicketAge").toString());
                // A minTicketAge of 3600000 requires the purchase to be at least one hour old; a
                // purchase exactly at the cutoff passes.
                Date cutoff = new Date(currentTime.getTime() - minTicketAge);
                Boolean mustBeOlderThanOrEqualTo = ticketDetails.getPurchasedDate().compareTo(cutoff) <= 0;
                conditions.add(mustBeOlderThanOrEqualTo);
            }
            if (action.has("propertyFilters")) {
                // Reset so that a failed state check does not spill into this condition; the state
                // result is already stored in conditions.
                isValid = true;
                JSONArray filters = (JSONArray) action.get("propertyFilters");
                for (int j = 0; j < filters.length(); j++) {
                    JSONObject filter = filters.getJSONObject(j);
                    // Filters that lack either key are skipped and cannot fail the action.
                    if (filter.has("propertyName") && filter.has("propertyValue")) {
                        String propertyToMatch = filter.get("propertyName").toString();
                        Object valueToMatch = filter.get("propertyValue");
                        // equals compares the raw config value with the ticket JSON value, so the
                        // string "5" does not match the number 5. A property missing from the
                        // ticket JSON throws, reaches the outer catch and adds no filter
                        // condition.
                        if (!valueToMatch.equals(ticketDetailsJson.get(propertyToMatch))){
                            isValid = false;
                            break;
                        }
                    }
                }
                conditions.add(isValid);
            }
        } catch (Exception e){
            this.returnErrorToUi(e.getMessage());
        }

        // indexOf uses Boolean.equals, so any recorded false, whatever its source, rejects the
        // action.
        return conditions.indexOf(false) == -1;
    }

    /**
     * Any missing required key makes the JSON getter throw, so the config is reported and null is
     * returned, and the caller skips it.
     */
    private UniversalTicketAction createTicketAction(JSONObject action) {
        try {
            // The id must be present even though it is not used here
            action.getString("id");
            String titleTranslationKey =  action.getString("titleTranslationKey");
            String titleTranslationDefault = action.getString("titleTranslationDefault");
            String imageName = action.getString("imageName");
            Boolean isImportant = action.getBoolean("isImportant");

            String actionTitle = this.getString(titleTranslationKey, titleTranslationDefault);
            // An imageName of "refund" looks up drawable "ic_refund"; getIdentifier gives 0 when
            // no such drawable exists.
            int actionIcon = this.getDrawableIdentifier("ic_" + imageName);


            // The handler captures the action config object, and a tap sends that config, not the
            // ticket, back to JavaScript.
            return new UniversalTicketAction(actionIcon, actionTitle, isImportant, (context, ticket) -> this.returnContextToUI(context, action, ticket));
        } catch(JSONException e) {
            this.returnErrorToUi("Invalid config for universal ticket action: " + e.getMessage());
            return null;
        }
    }

    /**
     * With text instead of an array, "ACTIVE,EXPIRED" matches state "ACTIVE". An empty state
     * matches any text, since indexOf of "" is 0, but matches an array only if it holds an empty
     * entry.
     */
    private boolean containsState(Object validStates, String state) throws JSONException {
        if (validStates instanceof JSONArray) {
            JSONArray states = (JSONArray) validStates;
            for (int i = 0; i < states.length(); i++) {
                if (state.equals(states.get(i).toString())) {
                    return true;
                }
            }
            return false;
        }
        return validStates.toString().indexOf(state) != -1;
    }

    private int getDrawableIdentifier(String name) {
        return this.resources.getIdentifier(name, "drawable", this.packageName);
    }

    private String getString(String translationKey, String defaultValue) {
        // 0 means no string resource has that name, so the config's default title is shown.
        int id = this.resources.getIdentifier(translationKey, "string", this.packageName);
        if(id == 0) {
            return defaultValue;
        } else {
            return this.resources.getString(id);
        }
    }

    /**
     * The context is cast to Activity and finished after the result is sent, so the SDK must pass
     * an Activity here.
     */
    private void returnContextToUI(Context context, JSONObject action, TicketSummary ticket) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, action);
        pluginResult.setKeepCallback(true);
        this.callbackContext.sendPluginResult(pluginResult);
        ((Activity) context).finish();
    }

    /**
     * keepCallback keeps the JavaScript callback registered, so later taps and errors can still be
     * delivered through it.
     */
    private void returnErrorToUi(String errorMessage) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMessage);
        pluginResult.setKeepCallback(true);
        this.callbackContext.sendPluginResult(pluginResult);
    }
}
