/*
 * Base for displayable documents. getXmlNodeMap declares the fields every subclass shares: Title,
 * Prompt, SoftKeyItem and KeyItem children, plus the appId, focus and lifecycle string attributes
 * and the keypadTarget enum attribute. Subclasses merge their own fields onto this array. The
 * getters read parsed values through the XmlDocument accessors, and most catch
 * IllegalArgumentException and return an empty string or a default instead. The appFocusGained
 * flag is separate state that is not read from the XML and changes only through setAppFocusGained.
 */
package cip.xsi;

import cip.pool.StringValue2;
import cip.xml.XmlDocument;
import cip.xml.XmlEnumField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectField;
import cip.xml.XmlObjectListField;
import cip.xml.XmlStringField;
import cip.xml.XmlTextField;
import cip.xml.XmlValue;

public abstract class XmlDisplayableObject extends XmlDocument
{
    private static final String TITLE = "Title";
    private static final String PROMPT = "Prompt";
    private static final String SOFTKEY_ITEM = "SoftKeyItem";
    private static final String KEY_ITEM = "KeyItem";

    private static final String APPID = "appId";
    private static final String ON_APP_FOCUS_LOST = "onAppFocusLost";
    private static final String ON_APP_FOCUS_GAINED = "onAppFocusGained";
    private static final String ON_APP_MINIMIZED = "onAppMinimized";
    private static final String ON_APP_CLOSED = "onAppClosed";
    private static final String KEYPADTARGET = "keypadTarget";
    
    
    
/** 
* @brief The following are the enumeration attribute values defined for requests for keypadTarget. 
*/
    public static final String DEFAULT_KEYPADTARGET = "application";
    /**
     * Strings accepted for keypadTarget. getKeypadTarget falls back to KEYPADTARGET_APPLICATION
     * when the attribute cannot be read.
     */
    public static final String KEYPADTARGET_APPLICATION = "application";
    public static final String KEYPADTARGET_APPLICATIONCALL = "applicationCall";
    public static final String KEYPADTARGET_ACTIVECALL = "activeCall";
    
    
    /**
     * Window mode strings, public so that the graphic menu subclasses can return WINDOWMODE_NORMAL
     * as their getWindowMode fallback.
     */
    public static final String WINDOWMODE_NORMAL = "Normal";
    public static final String WINDOWMODE_WIDE = "Wide";
    
    
    private static final StringValue2 ENUM_KEYPADTARGET_APPLICATION = new StringValue2(KEYPADTARGET_APPLICATION);
    private static final StringValue2 ENUM_KEYPADTARGET_APPLICATIONCALL = new StringValue2(KEYPADTARGET_APPLICATIONCALL);
    private static final StringValue2 ENUM_KEYPADTARGET_ACTIVECALL = new StringValue2(KEYPADTARGET_ACTIVECALL);

    public static final StringValue2 ENUM_WINDOWMODE_NORMAL = new StringValue2(WINDOWMODE_NORMAL);
    public static final StringValue2 ENUM_WINDOWMODE_WIDE = new StringValue2(WINDOWMODE_WIDE);
    
    /**
     * Only these three values are passed to the keypadTarget enum field, with
     * ENUM_KEYPADTARGET_APPLICATION passed as its last argument.
     */
    private static final StringValue2 [] VALID_KEYPADTARGET_VALUES = 
     {ENUM_KEYPADTARGET_APPLICATION,
     ENUM_KEYPADTARGET_APPLICATIONCALL,
     ENUM_KEYPADTARGET_ACTIVECALL};
    
    /**
     * Shared with XmlGraphicMenuObject and XmlGraphicFileMenuObject, whose WindowMode enum fields
     * take this array and ENUM_WINDOWMODE_NORMAL.
     */
    public static final StringValue2 [] VALID_WINDOWMODE_VALUES = 
     {ENUM_WINDOWMODE_NORMAL,
     ENUM_WINDOWMODE_WIDE    
     };
    
    
    
/** 
* @brief  flag to indicate if the app has the focus or not  
*/
    private boolean appFocusGained = false;
    

  /**
   * Not final, unlike the subclass overrides, so each subclass can call it and merge in its own
   * fields. A new array is built on every call.
   */
  @Override
  protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlObjectField( TITLE, XmlTitleElement.class, 0, 1, 0, 32),
                new XmlTextField( PROMPT, false, 0, 32, ""),
                new XmlObjectListField( SOFTKEY_ITEM, XmlSoftKeyElement.class, 0, 16),
                new XmlObjectListField( KEY_ITEM, XmlKeyElement.class, 0, 32),
                
                new XmlStringField( APPID, false, 1, 64 ),
                new XmlStringField( ON_APP_FOCUS_LOST, false, 1, 256 ),
                new XmlStringField( ON_APP_FOCUS_GAINED, false, 1, 256 ),
                new XmlStringField( ON_APP_MINIMIZED, false, 1, 256 ),
                new XmlStringField( ON_APP_CLOSED, false, 1, 256 ),
                new XmlEnumField( KEYPADTARGET,
                        false,
                        VALID_KEYPADTARGET_VALUES, 
                        ENUM_KEYPADTARGET_APPLICATION)                
        };
    }

    /**
     * Returns an empty string both when no Title element is present and when the lookup throws
     * IllegalArgumentException. Otherwise it returns the title element's own text.
     */
    public final String getTitle()
    {
        try 
        {
            XmlTitleElement xmlTitleElement = (XmlTitleElement)getElement(TITLE);
            if( xmlTitleElement == null ){
                return "";
            }
            else {
                return xmlTitleElement.getTitle();
            }
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }
    
    /**
     * Unlike getTitle, this neither catches IllegalArgumentException nor replaces a null result,
     * so callers must handle both.
     */
    public final XmlTitleElement getTitleElement()
    {
        return (XmlTitleElement)getElement(TITLE);
    }

    public final String getPrompt()
    {
        try
        {
            return getStringElement(PROMPT);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Copies the softkey element references into a typed array of the same length. An empty list
     * gives an empty array.
     */
    public final XmlSoftKeyElement[ ] getSoftKeys(){
        Object[] objectSoftkeys = getElements( SOFTKEY_ITEM ).toArray();
        XmlSoftKeyElement[] arraySoftkeys = new XmlSoftKeyElement[ objectSoftkeys.length ];
        System.arraycopy( objectSoftkeys, 0, arraySoftkeys, 0, objectSoftkeys.length );
        
        return arraySoftkeys;
    }

    public final XmlKeyElement[] getKeys(){
        Object[] objectKeys = getElements( KEY_ITEM ).toArray();
        XmlKeyElement[] arrayKeys = new XmlKeyElement[ objectKeys.length ];
        System.arraycopy( objectKeys, 0, arrayKeys, 0, objectKeys.length );
        
        return arrayKeys;
    }
    
    /**
     * The appId and the four focus and lifecycle values are read as attributes rather than as
     * child elements. Each defaults to an empty string on IllegalArgumentException.
     */
    public final String getAppId()
    {
        try 
        {
            return getStringAttribute( APPID );
        }
        
        catch(IllegalArgumentException ex)
        {
            return "";
        }
    }
    
    public final String getOnAppFocusLost()
    {
        try 
        {
            return getStringAttribute( ON_APP_FOCUS_LOST );
        }
        catch(IllegalArgumentException ex)
        {
            return "";
        }
    }      

    public final String getOnAppFocusGained()
    {
        try 
        {
            return getStringAttribute( ON_APP_FOCUS_GAINED );
        }
        catch(IllegalArgumentException ex)
        {
            return "";
        }
    } 
    
    public final String getOnAppMinimized()
    {
        try 
        {
            return getStringAttribute( ON_APP_MINIMIZED );
        }
        catch(IllegalArgumentException ex)
        {
            return "";
        }
    }          

    public final String getOnAppClosed()
    {
        try 
        {
            return getStringAttribute( ON_APP_CLOSED );
        }
        catch(IllegalArgumentException ex)
        {
            return "";
        }
    }     
/** 
* @brief getKeypadTarget() returns the value of the keypadTarget attribute. If it is not present in the request, KEYPADTARGET_APPLICATION is returned. 
*/
    public final String getKeypadTarget()
    {
        try
        {
            return getStringEnumAttribute( KEYPADTARGET ).toString();
        }
        catch(IllegalArgumentException ex)
        {
            return KEYPADTARGET_APPLICATION;
        }        
    }   
/** 
* @brief getAppFocusGained() returns the value focus availability value of the app. 
*/    
    public final boolean getAppFocusGained()
    {        
        return appFocusGained;
    }
    
    /** 
* @brief setAppFocusGained() set the value focus availability value of the app. 
*/    
    public final void setAppFocusGained(boolean gFocus)
    {        
         // Only this setter writes the flag. Parsing the XML never changes it.
         appFocusGained =  gFocus;
    }    
    
    /**
     * Both constructors pass straight through to XmlDocument. The second also forwards an extra
     * XmlValue.
     */
    public XmlDisplayableObject( XmlNode m_XmlNode ){
        super( m_XmlNode );
    }
    
    public XmlDisplayableObject( XmlNode m_XmlNode,  XmlValue m_snc )
    {
        super( m_XmlNode,  m_snc );      
    }
    
}
