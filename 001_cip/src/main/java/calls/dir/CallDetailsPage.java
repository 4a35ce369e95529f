/*
 * Shows the full details of one call-history entry as a single block of text, with one Close
 * command. buildText assembles the lines from the entry on each call, and the line order depends
 * on the call-type string. For skin locales, names and numbers that R2d leaves unchanged are
 * wrapped in U+202A and U+202C marks. onStart sets the title, the commands and the status, in that
 * order.
 */
package calls.dir;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.callagent.CallHistoryEntry;
import cip.callagent.CallAgentType;
import cip.comp.ItemComponent;
import cip.g3.display.R2d;
import cip.g3.display.Skin;
import cip.ui.view.LabelProvider;
import cip.localization.Phrases;
import cip.pool.DateUtils;

class CallDetailsPage extends ItemComponent
   implements LabelProvider
{
   private String status;
   private String callType;
   private CallHistoryEntry entry;
   public CallDetailsPage(String p_name,String p_status,AppEvent p_host,CallHistoryEntry p_entry,String p_callType)
   {
      super(p_name,p_host);
      
      status = p_status;
      entry = p_entry;
      callType = p_callType;
      
      // The page acts as its own label provider, so getLabelText, and through it buildText,
      // supplies the text shown.
      setFullData(this);
   }
   @Override
   protected void handleFeature(AppEvent p_event,int p_mode)
   {
      // Only CLOSE is handled; the page ignores every other event.
      if(p_event.getData().equals(EditCommand.CLOSE))
      {
         removeMe();
      }
   }
   protected void setupFeatures()
   {
      
      // Only the third slot holds a command (Close); slots 0 and 1 stay null.
      AppEvent buttons[] = new AppEvent[3];
     
      buttons[0] = null;
      buttons[1] = null;
      buttons[2] = EditCommand.create(EditCommand.CLOSE,2058);
      buttons[2].setEnabled(true);
      
      setDynamicFeatures(buttons);
   }    
   @Override
   protected void onStart()
   {
      setTitle(Phrases.getPhrase(876));
      setupFeatures();   
      setStatus(createStatus(status));
   }
   @Override
   protected void onStop()
   {
      
   }
    /**
     * Builds the text from the first to-party, the linked name and number, the subject or address,
     * the time and, for non-missed calls, the duration, one item per line.
     */
    public String buildText()
    {
        StringBuffer text = new StringBuffer();

        String phoneNumber = entry.getToNumberAt(0);
        String callingParty = entry.getToNameAt(0);

        // An empty calling-party name is replaced by phrase 319.
        if (callingParty.equals(""))
            callingParty = Phrases.getPhrase(319);
        String location = entry.getToLabelAt(0);
        String displayName = entry.getLinkedName();
        String displayNumber = entry.getLinkedNumber();
        String convertedPhoneString;
        String convertedNameString;
        String statusText;
        String from;
        String exclude_hex;
        // These flags stay false outside skin locales, so no marks are added there.
        boolean unchangedName = false;
        boolean unchangedNumber = false;

        convertedPhoneString = phoneNumber;
        convertedNameString = displayName;

        statusText = entry.getSubject();
        from = entry.getAgentMode();

        // Text that R2d leaves unchanged is wrapped in left-to-right embedding marks
        if (Skin.isSkinLocale())
        {
            convertedNameString = R2d.process(displayName);
            convertedPhoneString = R2d.process(phoneNumber);

            if (convertedNameString.equals(displayName))
                unchangedName = true;

            if (convertedPhoneString.equals(phoneNumber))
                unchangedNumber = true;
        }

        String callinstr = "";

        // With no linked name only the number is shown; for example "Ann" and "100" give "Ann
        // (100)" outside skin locales, while "" and "100" give "100".
        if (displayName.equals(""))
            exclude_hex = displayNumber;
        else
        {

            if (unchangedName)
                exclude_hex = '\u202a' + displayName + '\u202c';
            else
                exclude_hex = displayName;

            if (Skin.isSkinLocale())
                exclude_hex += "\u202a (" + displayNumber + ")" + '\u202c';
            else
                exclude_hex += " (" + displayNumber + ")";
        }

        // For example, phone "200" and party "Bob" give "200 (Bob)"; an empty phone number leaves
        // just the party name.
        if (phoneNumber.equals(""))
            callinstr = callingParty;
        else {
            if (unchangedNumber)
                convertedPhoneString = '\u202a' + phoneNumber + '\u202c';
            else
                convertedPhoneString = phoneNumber;

            if (Skin.isSkinLocale())
                callinstr = convertedPhoneString + "\u202a (" + callingParty + ")" + '\u202c';
            else
                callinstr = convertedPhoneString + " (" + callingParty + ")";
        }

        // An empty subject falls back to the entry's address.
        if (statusText.equals("")) {
            statusText = entry.getAddress();
        }

        String value4 = DateUtils.formatDateTime(entry.getTime());

        // Placed calls, and intercom calls of the intercom type, show the
        // display name first and the status second
        if (callType.equals("device.calls.placed") ||
            (callType.equals("device.calls.intercom") &&
             from.equals(CallAgentType.INTERCOM.toString())))
        {
            text.append(Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(exclude_hex) + "\n");
            text.append(Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(statusText) + "\n");
        } else
        {
            // Other call types show the number and party first, then the location only when it is
            // neither null nor empty, then the status.
            text.append(Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(callinstr) + "\n");
            if (location != null && !location.equals(""))
            {
                text.append(Phrases.PHRASE_GPRS_PING_CHECK_260425.format(location) + "\n");
            }
            text.append(Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(statusText) + "\n");
        }
        
        String fromName = entry.getFromName();
        // The from-name is wrapped in marks only when it is non-empty, the locale is a skin locale
        // and R2d leaves it unchanged.
        if (!fromName.equals("") && Skin.isSkinLocale())
        {
           
           if (R2d.process(fromName).equals(fromName))
              fromName = '\u202a' + fromName + '\u202c';
        }
      
        String toNumber = entry.getToName();
        
        // The line is left out when both names are empty; a from-name takes priority, with the
        // to-name added in parentheses.
        if (!fromName.equals("") || !toNumber.equals(""))
        {
           String tempval;

           if (!fromName.equals(""))
           {
              tempval = fromName;
              
              if (!toNumber.equals(""))
              {
                 if (Skin.isSkinLocale())
                 {
                    tempval += '\u202a' + " (" + toNumber + ")" + '\u202c';
                 }            
                 else
                 {
                    tempval += " (" + toNumber + ")";
                 }
              }            
              
              text.append(Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_CHARACTERS_218363.format(tempval));
           }
           else
           {
              text.append(Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_CHARACTERS_218363.format(toNumber));
           }         
           text.append("\n");
        }

        text.append(value4 + "\n");

        // Missed calls get no duration line.
        if (!this.callType.equals("device.calls.missed"))
        {
            String value7 = entry.getDuration();
            String caller = null;

            // An empty duration shows phrase 879 and the value "hidden" suppresses the line; any
            // other value is printed after phrase 877.
            if (value7.equals(""))
            {
                caller = Phrases.getPhrase(879);
            } else
            {
                value7 = entry.getDuration();

                if (value7.equals("hidden"))
                {
                    caller = null;
                } else
                {
                    caller = entry.getDuration();
                }
            }

            if (caller != null)
            {
                text.append(Phrases.getPhrase(877) +
                            " " + caller + "\n");
            }
        }

        return text.toString();
    }
   @Override
   public String getLabelText()
   {
      // The text is rebuilt on every call, so it always reflects the entry's current values.
      return buildText();
   }
   @Override
   protected void onShow()
   {
      super.onShow();
   }   
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
   }   
   @Override
   public void onAttach()
   {
   }   
   @Override
   public void onDetach()
   {
   }
}
