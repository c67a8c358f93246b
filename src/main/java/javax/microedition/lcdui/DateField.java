/*
 * Implements an editable date and/or time item that keeps its value in a Calendar and edits it one
 * column at a time. The mode picks a date row, a time row or both; in DATE_TIME, activePart says
 * which row is being edited and column picks day/month/year or hour/minute/second within it. Keys
 * and taps either roll the chosen calendar field or collect digits in inputBuffer, which
 * commitInput writes into the calendar before the cursor moves. paint draws each row as
 * fixed-width columns, with arrows around the column being edited.
 */
package javax.microedition.lcdui;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateField extends Item {
	public static final int DATE = 1, TIME=2, DATE_TIME=3;

	protected int mode;
	protected Calendar calendar = Calendar.getInstance();
	protected TimeZone timeZone=new SimpleTimeZone(0, "GMT");
	private boolean dateSet = false;
	private int digitWidth = Font.getDefaultFont().charWidth('0');
	/**
	 * Content starts three digit widths in from the left; date columns are five digits wide and
	 * time columns four.
	 */
	private int contentX = 3*digitWidth;
	private int dateFieldWidth = digitWidth*5;
	private int timeFieldWidth = digitWidth*4;
	private int activePart = 0; // 0 = date, 1 = time
	/**
	 * Index 0 to 2 of the column being edited in the active row; LEFT and RIGHT keep it within
	 * that range.
	 */
	private int column=0;
	/**
	 * Digits typed for the current column that have not yet been written into the calendar.
	 */
	private String inputBuffer="";

	private String[] daySuffixes = { "st", "nd", "rd", "th" };
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so getFieldStrings never reads
	 * index 0.
	 */
	private String[] dayNames = { "Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	private int lineHeight = Font.getDefaultFont().getHeight();
	
	/**
	 * Set by pointerPress: 1 repeats DOWN, -1 repeats UP, 0 repeats nothing.
	 */
	private int repeatDirection=0;
	private boolean repeating=false;
	
	private int getYear(){
		return calendar.get(Calendar.YEAR);
	}
	
	private int getMinute(){
		return calendar.get(Calendar.MINUTE);
	}
	
	private int getSecond(){
		return calendar.get(Calendar.SECOND);
	}
	
	private int getEra(){
		return calendar.get(Calendar.ERA);
	}
	
	/**
	 * Maps the column to a Calendar field for whichever row is active; -1 is returned when the
	 * mode makes neither row active.
	 */
	private int column_to_calendar_field_id() {
		switch(column) {
			case 0: if (isTimeField()) return Calendar.HOUR_OF_DAY;
				    if (isDateField()) return Calendar.DAY_OF_MONTH;
				    break;
			case 1: if (isTimeField()) return Calendar.MINUTE;
				    if (isDateField()) return Calendar.MONTH;
				    break;
		    case 2: if (isTimeField()) return Calendar.SECOND;
				    if (isDateField()) return Calendar.YEAR;
				    break;
		}
		return -1;
	}

	private String[] getFieldStrings(int type) {
		String[] fieldStrings = null;
		if (type == TIME) {
			fieldStrings = new String[4];
			// Hours use the 24-hour field without padding, so 9:05:07 shows as "9", "05", "07".
			fieldStrings[0] = new Integer(calendar.get(Calendar.HOUR_OF_DAY)).toString();
			fieldStrings[1] = (getMinute()<10 ? "0"+getMinute() : ""+getMinute());
			fieldStrings[2] = (getSecond()<10 ? "0"+getSecond() : ""+getSecond());
			fieldStrings[3] = (calendar.get(Calendar.AM_PM)==0 ? " AM" : " PM");
		} else if (type == DATE) {
			int day = calendar.get(Calendar.DAY_OF_MONTH); //1 indexed
			String fieldString = new Integer(day).toString();
			// Days 4 to 20 always take "th"; other days go by their last digit, so 1, 21 and 31
			// get "st", 22 gets "nd" and 23 gets "rd".
			if(day%100>3 && day%100<21)
				fieldString += daySuffixes[3];
			else {
				switch(day%10){
					case 1: fieldString += daySuffixes[0]; break;
					case 2: fieldString += daySuffixes[1]; break;
					case 3: fieldString += daySuffixes[2]; break;
					default: fieldString += daySuffixes[3];
				}
			}

			fieldStrings = new String[] {
					fieldString, monthNames[calendar.get(Calendar.MONTH)],
					new Integer(getYear()).toString(), (getEra()==0 ?
							  " BC":" AD"), dayNames[calendar.get(Calendar.DAY_OF_WEEK)],
			};
		}
		return fieldStrings;
	}

	/**
	 * Checks the typed value against the range of the column's field and only then sets it; either
	 * way the buffer is cleared.
	 */
	private void commitInput(){
		if (inputBuffer.length()==0) return;

		int field = column_to_calendar_field_id();
		int value = Integer.valueOf(inputBuffer).intValue();

		if((field==Calendar.SECOND || field==Calendar.MINUTE) && value<60)
			calendar.set(field, value);
		else if(field==Calendar.HOUR_OF_DAY && value<25)
			calendar.set(field, value);
		else if(field==Calendar.DAY_OF_MONTH && value<32)
			calendar.set(field, value);
		else if(field==Calendar.MONTH && value>0 && value<13)
			calendar.set(field, value-1); // 0 indexed in Calendar
		else if(field==Calendar.YEAR){
			// In the AD era a typed year with no leading zero is widened: 19 becomes 2019 and 45
			// becomes 1945, while "07" stays year 7.
			if (getEra()==1 && inputBuffer.charAt(0)!='0'){
				if(value < 20) value += 2000;
				else if (value < 100) value += 1900;
			}
			calendar.set(field, value);
		}
		inputBuffer="";
	}

	private boolean isTimeField(){
		return mode == TIME || (mode == DATE_TIME && activePart == 1);
	}
	
	private boolean isDateField(){
		return mode == DATE || (mode == DATE_TIME && activePart == 0);
	}

	public Date getDate() {
		return calendar.getTime();
	}

	public int getInputMode() {
		return mode;
	}

	/**
	 * Handles arrows, FIRE, delete and digit keys while focused; pointerRelease and pointerRepeat
	 * also call it to step values.
	 */
	public boolean keyPress(int keyCode, int gameAction, Displayable container) {
		// An unfocused item ends editing and reports the key as unhandled.
		if (!isFocused()) {
			selected = false;
			setFocus(false, 0, container);
			return false;
		}

		// These buttons cause saving of the input buffer.
		if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE) {
			commitInput();
		}

		if (gameAction == Canvas.UP) {
			if (selected) {
				int field = column_to_calendar_field_id();
				// In BC, years count downward toward 1, so UP rolls the year back, and UP from 1
				// BC goes to 1 AD.
				if (field == Calendar.YEAR && calendar.get(Calendar.ERA) == GregorianCalendar.BC && getYear() == 1) {
					calendar.set(GregorianCalendar.ERA, GregorianCalendar.AD);
					calendar.set(Calendar.YEAR, 1);
				} else if (field == Calendar.YEAR && calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
					calendar.roll(field, false);
				} else {
					calendar.roll(field, true);
				}
				repaint();
				return true;
			} else if (mode == DATE_TIME && activePart>0) {
				activePart--;
				repaint();
				return true;
			}
		} else if (gameAction == Canvas.DOWN) {
			if (selected) {
				int field = column_to_calendar_field_id();
				// Mirror of UP: DOWN from 1 AD goes to 1 BC, and DOWN in BC rolls the year number
				// up.
				if (field == Calendar.YEAR && calendar.get(Calendar.ERA) == GregorianCalendar.AD && getYear() == 1) {
					calendar.set(GregorianCalendar.ERA, GregorianCalendar.BC);
					calendar.set(Calendar.YEAR, 1);
				} else if (field == Calendar.YEAR && calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
					calendar.roll(field, true);
				} else {
					calendar.roll(field, false);
				}
				repaint();
				return true;
			} else if (mode == DATE_TIME && activePart<1) {
				activePart++;
				repaint();
				return true;
			}
		} else if (gameAction == Canvas.RIGHT) {
			if (selected && column<2) 
				column++;
			repaint();
			return true;
		} else if (gameAction == Canvas.LEFT) {
			if (selected && column>0) column--;
			repaint();
			return true;
		} else if (gameAction == Canvas.FIRE){
			// FIRE toggles edit mode; if no date has been set yet, the current time is loaded
			// first so there is a value to edit.
			if(!dateSet)
				setDate(new Date());
			selected = !selected;
			repaint();
			return true;
		} else if (keyCode == Canvas.KEY_DELETE){
			if (inputBuffer.length() > 0)
				inputBuffer=inputBuffer.substring(0,inputBuffer.length()-1);
			repaint();
			return true;
		} else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// Years take up to four digits and every other column takes two.
			int maxlength=2;
			if(isDateField() && column==2)
				maxlength = 4;
			// A full buffer drops its oldest digit, so typing 3 after "12" gives "23".
			if(inputBuffer.length() >= maxlength)
				inputBuffer=inputBuffer.substring(1, maxlength);
			inputBuffer+=(keyCode - Canvas.KEY_NUM0);
			repaint();
			return true;
		}

		// Keys not handled above end editing, clear focus and return false.
		selected = false;
		setFocus(false, 0, container);
		return false;
	}
	
	/**
	 * Fills a triangle with horizontal lines, each two pixels narrower than the one before. TOP
	 * puts the base at y and the point below it; BOTTOM puts the base at y and the point above it.
	 * For size 6 that is three lines, 6, 4 and 2 pixels wide.
	 */
	private static void drawArrow(Graphics g, int x, int y, int size, int direction){
		int xhalf = x - (size>>1);
		int i=0;
		switch (direction) {
			case Graphics.TOP:
				while (i<(size-(size>>1))) {
					g.drawLine(xhalf + i, y + i, xhalf + size-1-i , y + i);
					i++;
				}
				break;
			case Graphics.BOTTOM:
				while (i<(size-(size>>1))) {
					g.drawLine(xhalf + i, y - i, xhalf + size-1-i, y - i);
					i++;
				}
				break;
		}
	}

	public void paint(Graphics g, int w, int h) {
		// paint label:
		int rY=0,rX=contentX;
		g.setFont(font);

		if (labelString != null) {
			// The wrapped label is kept in label, so wrapping is done only on the first paint.
			if (label==null)
				label = wrapText(labelString, font, w, true);
			for (String line : label) {
				g.drawString(line, 0, 0+rY, Graphics.LEFT | Graphics.TOP);
				rY+=lineHeight;
			}
			rY+=1;
		}
		
		rX+=0;

		String fieldStrings[];

		// paint contents:
		if (dateSet) {
			if (mode == DATE || mode == DATE_TIME) {
				int fieldWidth = dateFieldWidth;
				int maxFieldWidth = (w - contentX) / 5;
				if(maxFieldWidth < dateFieldWidth)
					dateFieldWidth = maxFieldWidth;
				fieldStrings = getFieldStrings(DATE);
				if (isFocused() && (mode!=DATE_TIME || activePart==0)) {
					if(selected) {
						// In edit mode the current column is filled solid; otherwise a highlight
						// outline is drawn around the whole row.
						g.fillRect(rX + fieldWidth * column, rY+0, fieldWidth, lineHeight+1);
					} else {
						g.setColor(getHighlightColour());
						g.drawRect(rX-1, rY+0, w-(rX+1), lineHeight);
					}
				}
				g.setColor(0xff000000);
				for (int i = 0; i < fieldStrings.length; ++i) {
					// Each string is centred in its column: for width 40 and rX 24, column 2 is
					// centred at x 124.
					int ix = (fieldWidth * i) + rX + (fieldWidth>>1);
					if (!selected || i != column || (mode==DATE_TIME && activePart!=0)) {
						g.setColor(0x000000);
						g.drawString(fieldStrings[i], ix, rY+0, Graphics.HCENTER | Graphics.TOP);
					} else {
						int height = (lineHeight>>1);
						// Arrows are drawn in the current colour and then again two pixels smaller
						// in white, leaving an outline around a white triangle.
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0, height, Graphics.BOTTOM);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0+lineHeight, height, Graphics.TOP);
						g.setColor(0xffffffff);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0, height-2, Graphics.BOTTOM);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0+lineHeight, height-2, Graphics.TOP);
						// While digits are being typed, the buffer is shown in place of the
						// field's value.
						g.drawString((inputBuffer.length()==0 ? fieldStrings[i] : inputBuffer), ix, rY+0, Graphics.HCENTER | Graphics.TOP);
					}
				}
				rY += lineHeight + 1;
			}
			if (mode == TIME || mode == DATE_TIME) {
				int fieldWidth = timeFieldWidth;
				int maxFieldWidth = (w - contentX) / 5;
				if(maxFieldWidth < timeFieldWidth)
					timeFieldWidth = maxFieldWidth;
				fieldStrings = getFieldStrings(TIME);
				if (isFocused() && (mode!=DATE_TIME || activePart==1)) {
					if(selected) {
						g.fillRect(rX + fieldWidth * column, rY+0, fieldWidth, lineHeight+1);
					} else {
						g.setColor(getHighlightColour());
						g.drawRect(rX-1, rY+0, w-(rX+1), lineHeight);
					}
				}
				g.setColor(0xff000000);
				for (int i = 0; i < fieldStrings.length; ++i) {
					int ix = (fieldWidth * i) + rX + (fieldWidth >> 1);
					if (!selected || i != column || (mode==DATE_TIME && activePart!=1)) {
						g.setColor(0x000000);
						g.drawString(fieldStrings[i], ix, rY+0, Graphics.HCENTER | Graphics.TOP);
					} else {
						int height = (lineHeight>>1);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0, height, Graphics.BOTTOM);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0+lineHeight, height, Graphics.TOP);
						g.setColor(0xffffffff);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0, height-2, Graphics.BOTTOM);
						drawArrow(g, fieldWidth*column+rX+(fieldWidth>>1), rY+0+lineHeight, height-2, Graphics.TOP);
						g.drawString((inputBuffer.length()==0 ? fieldStrings[i] : inputBuffer), ix, rY+0, Graphics.HCENTER | Graphics.TOP);
					}
					// The colon is drawn at the left edge of columns 1 and 2, between hours,
					// minutes and seconds.
					if (i == 1 || i == 2) g.drawString(":", fieldWidth * i + rX, rY+0, Graphics.LEFT | Graphics.TOP);
				}
				rY += lineHeight + 1;
			}
		} else {
			g.drawString("Date/time not set", rX, 0, Graphics.LEFT | Graphics.TOP);
			rY += lineHeight + 1;
		}

		// Records the height used by the label and rows so the item can be laid out.
		minimum_height = rY;
	}

	/**
	 * Accepts a press inside the bounds and commits pending digits. A press on the column being
	 * edited sets repeatDirection from its vertical half for pointerRepeat.
	 */
	public boolean pointerPress(int x, int y, Displayable container) {
		boolean r = false;
		int yLower=0, yUpper=0;
		// In edit mode the arrows reach a line below the item, and a line above it when there is
		// no label, so the hit area grows to cover them.
		if (selected) {
			yLower=lineHeight;
			if (labelString==null)
				yUpper=lineHeight;
		}
		repeating=false;
		if (x>=bounds[0] && x<=bounds[2] && y>=bounds[1]-yUpper && y<=bounds[3]+yLower) {
			commitInput();
			int rX=bounds[0]+contentX;
			int fieldWidth = dateFieldWidth;
			if (mode==TIME || (mode==DATE_TIME && activePart==1)) fieldWidth=timeFieldWidth;
			x-=rX;
			if (x>=fieldWidth*column && x<=fieldWidth*(column+1)) {
				int middle=bounds[3]-(lineHeight>>1);
				// In DATE_TIME the date row sits one line above the bottom row, so its midpoint is
				// moved up by lineHeight.
				if (y>=(mode==DATE_TIME && activePart==0 ? middle-lineHeight : middle)) {
					repeatDirection=1;
				} else {
					repeatDirection=-1;
				}
			} else {
				repeatDirection=0;
			}
			r = true;
		}
		return r;
	}

	public boolean pointerRelease(int x, int y, Displayable container) {
		// After a repeat, the release only ends the repeat, so held presses do not also change the
		// column.
		if (super.pointerRelease(x, y, container) || repeating) {
			if (!repeating) {
				// different part selected?
				int old = activePart;
				// A release on the bottom line of a DATE_TIME item selects the time row.
				if (mode == DATE_TIME && y>bounds[3]-lineHeight) {
					activePart = 1;
				}
				else {
					activePart = 0;
				}
				
				boolean dateChanged = !selected || (old!=activePart);
				old=column;
				selected=false;
				// Taps on the label line do nothing; a tap in one of the three columns selects it
				// and enters edit mode, and a tap elsewhere leaves edit mode.
				if (y>bounds[1]+(labelString!=null ? lineHeight : 0)) {
					int rX=bounds[0]+contentX;
					int newColumn=-1;
					if (x>=rX && x<=bounds[2]) {
						int fieldWidth = dateFieldWidth;
						if (mode==TIME || (mode==DATE_TIME && activePart==1)) fieldWidth=timeFieldWidth;
						for (int i=0; i<=2; i++) {
							if (x < rX+(fieldWidth*(i+1))) {
								newColumn=i;
								selected=true;
								break;
							}
						}
					}
					if (newColumn!=-1) {
						// column changed? if not, inc/dec digit
						dateChanged |= old!=newColumn;
						column=newColumn;
						// A second tap on the same column steps the value: the lower half, under
						// the down arrow, sends DOWN and the upper half sends UP.
						if (old==column && !dateChanged) {
							int middle=bounds[3]-(lineHeight>>1);
							if (y>=(mode==DATE_TIME && activePart==0 ? middle-lineHeight : middle)) {
								this.keyPress(Canvas.KEY_NUM8, Canvas.DOWN, container);
							} else {
								this.keyPress(Canvas.KEY_NUM2, Canvas.UP, container);
							}
						}
					}
				}
				repeating=false;
			}
			return true;
		}
		repeating=false;
		return false;
	}
	
	public boolean pointerRepeat(Displayable container) {
		// Sends one step per repeat in the direction set by pointerPress and marks the gesture as
		// a repeat for pointerRelease.
		repeating=true;
		if (repeatDirection==1) {
			this.keyPress(Canvas.KEY_NUM8, Canvas.DOWN, container);
		} else if (repeatDirection==-1) {
			this.keyPress(Canvas.KEY_NUM2, Canvas.UP, container);
		}
		repaint();
		return true;
	}

	public void setDate(Date date) {
		// A null date only clears dateSet and leaves the calendar as it was, so paint shows the
		// not-set text.
		if (date == null) dateSet = false;
		else {
			dateSet = true;
			// In TIME mode only hours, minutes and seconds are copied onto the epoch day, so the
			// date part of the value is reset.
			if(mode==TIME){
				Date d = new Date(0);
				d.setHours(date.getHours());
				d.setMinutes(date.getMinutes());
				d.setSeconds(date.getSeconds());
				date = d;
			}
			calendar.setTime(date);
		}
	}

	/**
	 * Any focus change commits pending digits; focus given with dir 1 starts on the time row of a
	 * DATE_TIME item and with dir -1 on the date row.
	 */
	public void setFocus(boolean hasFocus, int dir, Displayable container) {
		if (!hasFocus) selected = false;
		super.setFocus(hasFocus, dir, container);

		commitInput();

		if (dir == 1) {
			if(mode==DATE_TIME)
				activePart=1;
			else 
				activePart=0;
		}
		else if (dir == -1) activePart = 0;
	}

	public void setInputMode(int mode) {
		this.mode = mode;
		switch(mode)
		{
			case DATE: DateFormat.getDateInstance(); break;
			// TIME mode passes the current value back through setDate so its date part is reset.
			case TIME: DateFormat.getTimeInstance(); setDate(getDate()); break;
			case DATE_TIME: DateFormat.getDateTimeInstance(); break;
		}
	}

	/**
	 * Stores the zone after the two-argument constructor has set the mode and loaded the current
	 * time.
	 */
	public DateField(String label, int mode, TimeZone timeZone) {
		this(label, mode);
		this.timeZone=timeZone;
	}

	public DateField(String label, int mode) {
		super(label);
		setInputMode(mode);
		setDate(new Date());
	}

	public boolean takesFocus() {
		return true;
	}
}
