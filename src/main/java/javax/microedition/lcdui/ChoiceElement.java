/*
 * Represents one entry of a choice list and paints it. draw renders a marker chosen by list type
 * (a square for MULTIPLE, a circle for EXCLUSIVE, a right-pointing arrow for type 3), then the
 * text lines and the image, and returns the height used. Each draw also records the entry's
 * absolute rectangle, which isInPointerBounds and pointerRelease test taps against.
 */
package javax.microedition.lcdui;

public class ChoiceElement {
  Image image;
  String text;
  String[] texts;
  boolean selected;
  Font font = Font.getDefaultFont();
  boolean highlighted = false;
  /**
   * Holds [left, top, right, bottom] in screen coordinates, edges inclusive, and is all zero until
   * the first draw.
   */
  int[] pointerBounds = new int[4];
  /**
   * With a default font height of 24, symbolWidth is 16 and symbolPadding is 24.
   */
  public int symbolWidth = Font.getDefaultFont().getHeight()*2/3, symbolPadding = symbolWidth + symbolWidth/2;

  ChoiceElement(String parameterText, Image parameterImage, Font parameterFont, boolean parameterSelected){
    this.text = parameterText;
    this.image = parameterImage;
    setFont(parameterFont);
    selected = false;
  }

  public int draw(Graphics g, int offsetX, int offsetY, int width, int type) {
    g.setColor(0xFF000000);
    Font useFont;
    if (font != null) {
      useFont = font;
    }else {
      useFont = Font.getDefaultFont();
    }

    int elementHeight = useFont.getHeight();
    // Centres the symbol within one text line: height 24 and symbol 16 give an inset of 4.
    int inset = (elementHeight - symbolWidth)/2;
    int textX;
    
    if (type == List.MULTIPLE) {
      // The marker sits at x = inset and ignores offsetX. When selected, the fill starts at
      // inset*3/2 (6) and is symbolWidth-inset+1 (13) wide.
      g.drawRect(inset, offsetY+inset, symbolWidth, symbolWidth);
      if (selected) {
        g.fillRect(inset + inset/2, offsetY+inset + inset/2, symbolWidth - (inset-1), symbolWidth - (inset-1));
      }
      
      textX = symbolPadding + inset;
    }
    else if (type == List.EXCLUSIVE) {
      g.drawArc(inset, offsetY+inset, symbolWidth, symbolWidth, 0, 360);
      if (selected) {
        g.fillArc(inset + inset/2, offsetY+inset + inset/2, symbolWidth - inset, symbolWidth - inset, 0, 360);
      }
      
      textX = symbolPadding + inset;
    }
    else {
      // type 3 gets an arrow marker drawn at the right edge
      if (type == 3) {
        if (highlighted) {
          g.setColor(0xFFFF0000);
        }
        
        // Each rectangle starts at the same x. Rectangle i is 2i wide, 2i shorter and shifted down
        // by i, so together they taper to the right; symbolWidth 16 gives 8 rectangles.
        for (int i = 0; i < symbolWidth/2; i++) {
          g.fillRect(width - symbolPadding, offsetY+i+inset+1, i*2, symbolWidth - i*2);
        }
        
        g.setColor(0xFF000000);
      }
      textX = offsetX;
    }

    int currentY = offsetY;

    if (text != null) {            
      g.setFont(useFont);       
          
      // The presence check uses text, but the lines drawn come from texts; each line advances one
      // font height.
      for (String text : texts) {
        g.drawString(text , textX, currentY, Graphics.TOP | Graphics.LEFT);
        currentY += elementHeight;
      }      

      if (highlighted) {
        g.setColor(Item.getHighlightColour()); 
        // The highlight box spans the full width from x 0 over the text block only, not the image.
        g.drawRect(0, offsetY, width  - 1, currentY - offsetY);
      }
        
      // Leaves a one-pixel gap between the text and the image.
      currentY++;            
    }

    if (image != null) {
            
      g.drawImage(image, textX, currentY, Graphics.TOP | Graphics.LEFT);
      currentY += image.getHeight();
    }   

    int totalHeight = currentY - offsetY;
    
    // The translation is added so that the stored bounds match screen-space pointer coordinates.
    setPointerValues(g.getTranslateX() + offsetX, g.getTranslateY() + offsetY, width, totalHeight);
    
    return totalHeight;
  }

  public boolean isInPointerBounds(int x, int y) {
    return x >= pointerBounds[0] && x <= pointerBounds[2] && y >= pointerBounds[1] && y <= pointerBounds[3];
  }

  public boolean pointerRelease(int x, int y) {
    return isInPointerBounds(x, y);
  }

  public void setFont(Font font) {     
    if (font != null) {
      this.font = font;
    }
    
    // Symbol sizes always come from the default font's height, not the font passed in, so they
    // stay constant across fonts.
    symbolWidth = Font.getDefaultFont().getHeight()*2/3;
    symbolPadding = symbolWidth + symbolWidth/2;
  }

  protected void setPointerValues(int x, int y, int width, int height) {
    pointerBounds[0] = x;
    pointerBounds[1] = y;
    pointerBounds[2] = x+width;
    pointerBounds[3] = y+height;
  }
}
