/*
 * Font property for the sidecar, whose font is a glyph XML file resolved through flash paths.
 * isValidFontFile accepts a font only when the file parses into a NewXmlGlyphObject. loadGlyphs
 * parses the same file into four caller-supplied parallel arrays of exactly MAX_GLYPHS entries and
 * pads the unused slots. Both methods use a parser bound to the Glyphs root element and log when
 * the file is absent, empty or unparseable.
 */
package cip.sidecar;

import cip.io.FlashPaths;
import cip.localization.FontProperty;
import cip.logger.LogLevel;
import cip.xml.XmlDocument;
import cip.xml.XmlException;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public final class SidecarFontProperty extends FontProperty 
{
	public SidecarFontProperty() {
		super();
	}

	@Override
	protected boolean isValidFontFile(String fontFileName) {
        InputStream formatIn = null;
        XmlDocument formatObject;
		File formatFile;
		boolean retValue = false;
		formatFile = new File(FlashPaths.resolvePath(fontFileName));
		// A missing or zero-length file skips parsing entirely; retValue stays false and the
		// warning below is logged.
		if(formatFile.exists() && formatFile.length()>0 ) 
			{
			XmlParser parser = XmlParserFactory.createParser(
			new XmlObjectBinding("Glyphs", NewXmlGlyphObject.class)
	        );
			try
			{
				formatIn = new FileInputStream(FlashPaths.resolvePath(fontFileName));
				formatObject = parser.parse(formatIn, true);
	            // Only a result whose runtime class is exactly NewXmlGlyphObject counts as valid;
	            // null or any other class leaves retValue false.
	            if(formatObject != null && formatObject.getClass() == NewXmlGlyphObject.class) {
	                retValue = true;
	            }
				parser.finish();
				closeStream(formatIn);
	        }
			catch(XmlException e) {
				//Bad file got caught
				closeStream(formatIn);
			}
			catch(FileNotFoundException e)
			{
				
			}
			}

		// Logged at warn level, but gated on the CRIT level check.
		if(!retValue && SideCarLog.isLevelEnabled(LogLevel.CRIT))
			SideCarLog.debugLogger.warn(getClass().getName(), "?", "Sidecar Font File is missing or bad!");
		
		return retValue;
	}
	@Override
	protected String getFontFileName()
	{
		return "sc-font.xml";
	}
	@Override
	protected String getFontDirectory()
	{
		return "/resources/fonts/";
	}

	/**
	 * Fills slot i of every array from the i-th Glyph element, so the four arrays stay aligned per
	 * glyph. It returns false before writing anything when a length is wrong, the file is missing
	 * or empty, parsing throws, or the parse yields null.
	 */
	protected boolean loadGlyphs(String[] Ids, int[] widths, int[] heights, String[] bodies) {
		int currentGlyph;
        String ids[] = Ids;
        int widthsArray[] = widths;
        int heightsArray[] = heights;
        String bodiesArray[] = bodies;
        InputStream formatIn = null;
        Iterator glyphsIter;
		XmlDocument formatObject;
		NewXmlGlyphElement currentGlyphObject;

		File formatFile;
		// All four arrays must hold exactly MAX_GLYPHS (256) entries, because the padding loop
		// below writes up to that bound.
		if(Ids.length != NewXmlGlyphObject.MAX_GLYPHS || widthsArray.length != NewXmlGlyphObject.MAX_GLYPHS
		|| heights.length != NewXmlGlyphObject.MAX_GLYPHS || 
		bodies.length != NewXmlGlyphObject.MAX_GLYPHS)
			{
			if(SideCarLog.isLevelEnabled(LogLevel.CRIT))
				SideCarLog.debugLogger.error(getClass().getName(), "?", "Max Glyphs size mismatch");
			return false;
			}
			

		formatFile = new File(FlashPaths.resolvePath(getFontFileName()));
		if(!formatFile.exists() || formatFile.length()<=0 ) 
			{
			if(SideCarLog.isLevelEnabled(LogLevel.CRIT))
				SideCarLog.debugLogger.error(getClass().getName(), "?", "Sidecar Font File is missing or bad!");
			return false;
			}
	
		XmlParser parser = XmlParserFactory.createParser(
		new XmlObjectBinding("Glyphs", NewXmlGlyphObject.class)
        );
		try
			{
			formatIn = new FileInputStream(FlashPaths.resolvePath(getFontFileName()));
			formatObject = parser.parse(formatIn, true);
            if (formatObject == null){
                return false;
            }
			
			if (formatObject.getClass() == NewXmlGlyphObject.class) {
				glyphsIter = ((NewXmlGlyphObject) formatObject).getGlyphItemIter();
				currentGlyph = 0;
				while(glyphsIter.hasNext())
				{
					currentGlyphObject = (NewXmlGlyphElement) glyphsIter.next();
					ids[currentGlyph] = new String(currentGlyphObject.getID());
					widthsArray[currentGlyph] = currentGlyphObject.getW();
					heightsArray[currentGlyph] = currentGlyphObject.getH();
					bodiesArray[currentGlyph] = new String(currentGlyphObject.get());

					
					++currentGlyph;
				}
				// fill remaining entries with empty strings
				for(int i = currentGlyph; i < NewXmlGlyphObject.MAX_GLYPHS; ++i) {
					// Padding starts at the first unfilled slot. For example, with 200 glyphs
					// parsed, slots 200 to 255 get empty ids and bodies and zero sizes, so entries
					// from an earlier call do not remain.
					ids[i] = "";
					widthsArray[i] = 0;
					heightsArray[i] = 0;
					bodiesArray[i] = "";
				}
                

				}
			parser.finish();
			}
		catch(XmlException e) {
			return false;
		}
		catch(FileNotFoundException e) {
			if(SideCarLog.isLevelEnabled(LogLevel.CRIT))
				SideCarLog.debugLogger.error(getClass().getName(), "?", "Sidecar Font File not Found exception!");
			return false;
		}
		finally{
			// The finally block closes the input on every exit after the stream is opened,
			// including the null return and both catch paths.
			closeStream(formatIn);
			}		
		if(SideCarLog.isLevelEnabled(LogLevel.CRIT))
			SideCarLog.debugLogger.info(getClass().getName(), "?", "Glyphs File successfully passed to sidecar !");
		return true;
		}

	/**
	 * Closes a non-null stream and logs a close failure instead of throwing. Assigning null to the
	 * parameter changes only this local copy, not the caller's variable.
	 */
	private void closeStream(InputStream formatIn) {
		if(null != formatIn) {
			try {
				formatIn.close();
                formatIn = null;
			} catch (IOException e) {
				if(SideCarLog.isLevelEnabled(LogLevel.CRIT))
					SideCarLog.debugLogger.error(getClass().getName(), "?", "Font File Close exception!");
			}
		}
	}
}
