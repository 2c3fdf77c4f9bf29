/*
 * Turns a client JSON node into read-only fields and works out which name, colour and logo the app
 * should show. The constructor requires id, name, branding_color and logo_url, and throws
 * JSONException if one is missing. It reads the remaining fields through
 * StringUtils.getValueOrDefault or ResourceFactory. The static branding getters look at the first
 * sandbox or first production school group, chosen by the flag. When that group holds exactly one
 * school, that school's values win over the client's own. getTosHTMLText merges tos_str with the
 * link dictionary in tos_data_dict to build an HTML string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.ErrorResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// SCHOOL MOBILE APP CLIENT OBJECT
public final class Client extends AbstractResource
{
    public final int                                      id;
    /**
     * The branding getters below read these three fields only as a fallback, when no single school
     * supplies its own values.
     */
    @Deprecated        public final String                name;
    @Deprecated        public final String                branding_color;
    @Deprecated @NonNull public final String              logo_url;
    public final List<SchoolGroup>                        school_groups;
    
    public final boolean                                  has_login_button_on_welcome_page;
    /**
     * Both strings get "" as their default, so they are not null even when the JSON lacks them.
     */
    @NonNull public final String                          tos_str, tos_data_dict;
    /**
     * The default is -1L when the key is absent.
     */
    public final long                                     tos_last_edit_epoch;
    
    public final boolean                                 has_update;
    public final boolean                                 is_update_mandatory;
    @Nullable public final ClientUpdatePromptData        update_prompt_data;
    
    public Client(final String resourceNodeJson) throws JSONException { this(new JSONObject(resourceNodeJson)); }
    
    public Client(final JSONObject o) throws JSONException
    {
        super(o);
        
        id                               = o.getInt("id");
        name                             = o.getString("name");
        branding_color                   = o.getString("branding_color");
        logo_url                         = o.getString("logo_url");
        // The order of this list matters: the getFirst* methods return the first matching group in
        // this order.
        school_groups                    = ResourceFactory.createResourcesListFromJSON(SchoolGroup.class, o, "school_groups");
        has_login_button_on_welcome_page = StringUtils.getValueOrDefault(o, "has_login_button_on_welcome_page", true);
        tos_str                          = StringUtils.getValueOrDefault(o, "tos_str",         "");
        tos_data_dict                    = StringUtils.getValueOrDefault(o, "tos_data_dict",   "");
        tos_last_edit_epoch              = StringUtils.getValueOrDefault(o, "tos_last_edit_epoch", -1L);
        has_update                       = StringUtils.getValueOrDefault(o, "has_update", false);
        is_update_mandatory              = StringUtils.getValueOrDefault(o, "is_update_mandatory", false);
        update_prompt_data               = ResourceFactory.createResourceFromJSON(ClientUpdatePromptData.class, o, "update_prompt_data");
    }
    
    /**
     * A null client gives null. With isLoggedInSchoolSandBox false, if the first non-sandbox group
     * has one school, its branding_color is returned. If it has zero or two schools, or there is
     * no such group, the client's own branding_color is used. The logo and name getters follow the
     * same path.
     */
    @Nullable public static String getBrandingColor  (@Nullable final Client client, final boolean isLoggedInSchoolSandBox) { if(client == null) return null; final SimpleSchool uniqueBrandingSchool = getUniqueBrandingSchool(client,isLoggedInSchoolSandBox); return uniqueBrandingSchool == null ? client.getRawBrandingColor() : uniqueBrandingSchool.branding_color; }
    @Nullable public static String getBrandingLogoURL(@Nullable final Client client, final boolean isLoggedInSchoolSandBox) { if(client == null) return null; final SimpleSchool uniqueBrandingSchool = getUniqueBrandingSchool(client,isLoggedInSchoolSandBox); return uniqueBrandingSchool == null ? client.getRawLogoURL()      : uniqueBrandingSchool.logo_url; }
    @Nullable public static String getBrandingName   (@Nullable final Client client, final boolean isLoggedInSchoolSandBox) { if(client == null) return null; final SimpleSchool uniqueBrandingSchool = getUniqueBrandingSchool(client,isLoggedInSchoolSandBox); return uniqueBrandingSchool == null ? client.getRawName()         : uniqueBrandingSchool.name; }
    
    private String getRawBrandingColor() { return branding_color; }
    
    @Nullable static private SimpleSchool getUniqueBrandingSchool(@Nullable final Client client, final boolean isLoggedInSchoolSandBox)
    {
        if(client == null) return null;
    
        final List<SimpleSchool> schools = isLoggedInSchoolSandBox ? client.getSandboxSchools() : client.getProdSchools();
        // A null list, an empty list or more than one school all give null, and that null makes
        // the callers fall back to the client-wide values.
        return schools != null && schools.size() == 1 ? schools.get(0) : null;
    }
    
    /**
     * Scans in list order and returns the first group whose is_sandbox is false, or null if every
     * group is a sandbox group.
     */
    @Nullable public SchoolGroup       getFirstProdSchoolGroup()   { for(final SchoolGroup sg : school_groups) { if( !sg.is_sandbox ) return sg; }                       return null; }
    /**
     * Gives null both when there is no sandbox group and when that group has an empty school list.
     */
    @Nullable public final SimpleSchool getFirstSandboxSchool()    { final SchoolGroup sg = getFirstSandboxSchoolGroup(); return( sg == null || sg.schools.isEmpty() ? null : sg.schools.get(0) ); }
    @Nullable public SchoolGroup       getFirstSandboxSchoolGroup() { for(final SchoolGroup sg : school_groups) { if( sg.is_sandbox  ) return sg; }         return null; }
    
    @Nullable public List<SimpleSchool> getProdSchools()    { final SchoolGroup sg = getFirstProdSchoolGroup();       return sg == null ? null : sg.schools; }
    public         String               getRawLogoURL()     { return logo_url; }
    public         String               getRawName()        { return name; }
    @Nullable public List<SimpleSchool> getSandboxSchools()
    {
        final SchoolGroup sg = getFirstSandboxSchoolGroup();
        return sg == null ? null : sg.schools;
    }
    
    /**
     * tos_data_dict must be a JSON object whose values are arrays of [text, url]. Each key found
     * in tos_str is replaced by that text, or by a link built from it.
     */
    public String getTosHTMLText()
    {
        if(tos_data_dict == null) return "";
        
        final Map<String, ErrorResult<String, String>> replaceWithWords = new HashMap<>();
        try
        {
            // An empty tos_data_dict, which is the default, makes new JSONObject throw, so the
            // method returns "" even when tos_str has text.
            final JSONObject jsonObjData = new JSONObject(tos_data_dict);
            for(final Iterator i = jsonObjData.keys(); i.hasNext(); )
            {
                final String key = (String)i.next();
                final JSONArray value = jsonObjData.getJSONArray(key);
                final String text = value.getString(0);
                // An array with fewer than two elements makes getString(1) throw, which empties
                // the whole result rather than skipping that one key.
                final String url = value.getString(1);
                replaceWithWords.put(key, new ErrorResult<>(text, url));
            }
        }
        catch(final Throwable e)
        {
            e.printStackTrace();
            return "";
        }
        // Newlines become <br> before any substitution, so text inserted later is not touched by
        // this step.
        String htmlString = tos_str.replaceAll("\n", "<br>");
        for(final String key : replaceWithWords.keySet())
        {
            final ErrorResult<String, String> o = replaceWithWords.get(key);
            // An entry with text T and url U becomes <a href=U>T</a>. With an empty url it becomes
            // just T, and with both empty it becomes "".
            final String text = StringUtils.isNullOrEmpty(o.getSecond()) ? (StringUtils.isNullOrEmpty(o.getFirst()) ? "" : o.getFirst()) : "<a href="+o.getSecond()+">"+o.getFirst()+"</a>";
            // Quoting makes both the key and the replacement literal, so characters such as $ or \
            // in the text are not read as regex syntax. Every occurrence of the key is replaced.
            htmlString = htmlString.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(text));
        }
        
        // Only successful parses are wrapped in <html>; the failure path returns a bare "".
        return "<html>"+htmlString+"</html>";
    }
}
