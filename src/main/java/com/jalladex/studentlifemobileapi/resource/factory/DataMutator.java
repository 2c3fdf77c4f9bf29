/*
 * Parses a JSON array of rules from text and applies them to resource JSON objects. Each rule
 * names a resource type, optional match filters and required target changes. performMutation
 * applies to a given object every rule whose resource name, after normalizeName, equals the
 * class's simple name and whose filters all equal the object's values, writing the change values
 * into it. Rules run in list order, so a later rule overwrites an earlier one's key and tests its
 * filters against values already changed. toString returns the source text.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMutator {
    @NonNull
    private final String             mSourceString;
    @NonNull private final List<DataMutatorRule> mRules;


    private DataMutator(@NonNull String sourceString, @NonNull List<DataMutatorRule> rules) {
        mRules = rules;
        mSourceString = sourceString;
    }

    @Nullable
    public static DataMutator fromString(@Nullable String source) throws JSONException {
        // Null or empty text yields no mutator at all rather than one with zero rules.
        if (StringUtils.isNullOrEmpty(source)) {
            return null;
        }

        List<DataMutatorRule> rules = new ArrayList<>();

        // Throws if the text is not an array or if any element is not a valid rule object.
        JSONArray rulesJSON = new JSONArray(source);
        for (int i=0; i<rulesJSON.length(); i++) {
            rules.add(new DataMutatorRule(rulesJSON.getJSONObject(i)));
        }

        return new DataMutator(source, rules);
    }

    void performMutation(@NonNull Class<? extends AbstractResource> typeClass, @Nullable JSONObject jsonToMutate) throws JSONException {
        // A null object is left alone instead of failing.
        if (jsonToMutate == null) {
            return;
        }

        for (DataMutatorRule rule: mRules) {
            // Both names pass through normalizeName, so they only need to agree after
            // normalization, not match exactly.
            if (!StringUtils.normalizeName(typeClass.getSimpleName()).equals(StringUtils.normalizeName(rule.resource))) {
                continue;
            }

            // A rule with no filters applies to every object of the named type.
            if (!rule.match_filters.isEmpty()) {
                boolean doBreak = false;

                for (String filterKey: rule.match_filters.keySet()) {
                    Object filterValue = rule.match_filters.get(filterKey);

                    // A missing key counts as a mismatch; for example, filter {"obj_type": 2}
                    // skips an object whose obj_type is 1 or absent.
                    if (jsonToMutate.has(filterKey)) {
                        if (StringUtils.areEqual(filterValue, jsonToMutate.get(filterKey))) {
                            continue;
                        }
                    }

                    // The first failing filter skips the whole rule; the rest are not checked.
                    doBreak = true;
                    break;
                }

                if (doBreak) {
                    continue;
                }
            }

            for (String changeKey: rule.target_changes.keySet()) {
                Object changeValue = rule.target_changes.get(changeKey);

                // put adds the key or replaces its value in the caller's object in place.
                jsonToMutate.put(changeKey, changeValue);
            }
        }
    }

    @Override
    public String toString() {
        return mSourceString;
    }

    /**
     * One parsed rule; its keys are the constants below.
     */
    private static final class DataMutatorRule {
        private static final String MUTATOR_RULE_FIELD_RESOURCE       = "resource";
        private static final String MUTATOR_RULE_FIELD_MATCH_FILTERS  = "match_filters";
        private static final String MUTATOR_RULE_FIELD_TARGET_CHANGES = "target_changes";

        final String               resource;
        final Map<String, Object> match_filters;
        final Map<String, Object> target_changes;

        DataMutatorRule(@NonNull JSONObject json) throws JSONException {
            resource = json.getString(MUTATOR_RULE_FIELD_RESOURCE);

            match_filters = new HashMap<>();
            // Filters are optional; without them the map stays empty.
            if (json.has(MUTATOR_RULE_FIELD_MATCH_FILTERS)) {
                JSONObject filtersJsons = json.getJSONObject(MUTATOR_RULE_FIELD_MATCH_FILTERS);

                Iterator filterKeys = filtersJsons.keys();
                while (filterKeys.hasNext()) {
                    Object filterKeyAsObject = filterKeys.next();
                    // Only String keys are copied; any other key is skipped.
                    if (filterKeyAsObject instanceof String) {
                        String filterKey = (String) filterKeyAsObject;
                        match_filters.put(filterKey, filtersJsons.get(filterKey));
                    }
                }
            }

            target_changes = new HashMap<>();

            // target_changes is required: getJSONObject throws if it is absent, failing the whole
            // fromString call.
            JSONObject changesJsons = json.getJSONObject(MUTATOR_RULE_FIELD_TARGET_CHANGES);

            Iterator changeKeys = changesJsons.keys();
            while (changeKeys.hasNext()) {
                Object changeKeyAsObject = changeKeys.next();
                if (changeKeyAsObject instanceof String) {
                    String changeKey = (String) changeKeyAsObject;
                    target_changes.put(changeKey, changesJsons.get(changeKey));
                }
            }
        }
    }
}
