/*
 * Holds one text menu of up to 12 rows in parallel arrays, with the option strings of all choice
 * rows pooled in a shared array of 16. After setBounds has set the size and font, a caller runs
 * begin, then addItem or addPlainItem for each row, appendToItem for each option and setValue for
 * the starting value. handleKey moves the selection, cycles choices or reports an activated item
 * id, and paint draws the rows centred and scrolled around the selection. The static active and
 * dirty flags are shared by every Menu and gate key handling and drawing.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class Menu {
  int selectedIndex;
  int width;
  int height;
  int colorMode;
  int centerX;
  int topY;
  int gap;
  Font font;
  int lastKey = 0;
  boolean hasSelectable;
  int scrollOffset;

  public int id;
  int[] itemIds = new int[12];
  boolean[] isChoice;
  String[] titles;
  int[] firstOptions;
  int[] optionCounts;
  int[] chosenOptions;
  int count;
  String[] options = new String[16];
  int stringCount;

  Menu() {
    this.isChoice = new boolean[12];
    this.titles = new String[12];
    this.firstOptions = new int[12];
    this.optionCounts = new int[12];
    this.chosenOptions = new int[12];
  }

  /**
   * Widths under 127 get the small bold font and others the medium one; gap is the row pitch, one
   * pixel taller than the font.
   */
  public final void setBounds(int width, int height, int colorMode) {
    this.width = width;
    this.height = height;
    this.colorMode = colorMode;
    this.font =
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
            this.width < 127 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);
    this.gap = this.font.getHeight() + 1;
    this.centerX = this.width / 2;
  }

  public final void begin(int menuId) {
    this.id = menuId;
    this.count = 0;
    this.stringCount = 0;
    this.selectedIndex = 0;
    this.hasSelectable = false;
    this.scrollOffset = 0;
  }

  public final void select(int index) {
    this.selectedIndex = index;
    active = true;
    dirty = true;
  }

  public final void addItem(int itemId, String title) {
    this.itemIds[this.count] = itemId;
    this.titles[this.count] = title;
    this.isChoice[this.count] = false;
    this.optionCounts[this.count] = 0;
    ++this.count;
    // This is recomputed on each add so the block of rows stays vertically centred; for example,
    // height 100, gap 13 and three rows give topY (100 - 39) / 2 = 30.
    this.topY = (this.height - this.count * this.gap) / 2;
    if (itemId >= 0) {
      this.hasSelectable = true;
    }
  }

  public final void addPlainItem(String title) {
    this.addItem(-1, title);
  }

  /**
   * Attaches an option to the most recently added item; the first option turns it into a cycling
   * choice and records where its strings start in options.
   */
  public final void appendToItem(String option) {
    // Steps count back to address the last added row, then forward again once its option is
    // counted.
    --this.count;
    if (this.optionCounts[this.count] == 0) {
      this.isChoice[this.count] = true;
      this.firstOptions[this.count] = this.stringCount;
      this.chosenOptions[this.count] = 0;
    }
    this.optionCounts[this.count]++;
    ++this.count;
    this.options[this.stringCount] = option;
    ++this.stringCount;
  }

  public final void setValue(int value) {
    this.chosenOptions[this.count - 1] = value;
  }

  /**
   * Gets the chosen option of the item with the given id.
   */
  public final int getValueFor(int itemId) {
    int index;
    // Compares only the low 16 bits of each stored id.
    for (index = 0;
        index < this.count && itemId != (this.itemIds[index] & 0xffff);
        ++index) {}

    return this.chosenOptions[index];
  }

  public final int handleKey(int keyCode) {
    // A key equal to the last one is ignored until a zero key clears lastKey, so holding a key
    // acts only once.
    if (active && keyCode != this.lastKey) {
      this.lastKey = keyCode;
      if (keyCode == 0) {
        return -1;
      }
      dirty = true;
      // Return codes: -1 means nothing to report; -128 comes from bit 0x80, or from an activating
      // key on a menu with no selectable rows; an item id means that row was activated.
      if ((keyCode & 0x80) > 0) {
        return -128;
      } else if ((keyCode & 19) > 0) {
        if (!this.hasSelectable) {
          return -128;
        } else if (this.isChoice[this.selectedIndex]) {
          // Bit 1 steps the choice back and other bits step it forward, both wrapping; with three
          // options, index 0 stepped back becomes 2.
          if ((keyCode & 1) > 0) {
            if (--this.chosenOptions[this.selectedIndex] < 0) {
              this.chosenOptions[this.selectedIndex] =
                  this.optionCounts[this.selectedIndex] - 1;
            }
          } else if (++this.chosenOptions[this.selectedIndex]
              == this.optionCounts[this.selectedIndex]) {
            this.chosenOptions[this.selectedIndex] = 0;
          }

          return -1;
        } else {
          return (keyCode & 18) > 0
              ? this.itemIds[this.selectedIndex]
              : -1;
        }
      } else {
        if ((keyCode & 4) > 0 && this.hasSelectable) {
          // Movement wraps around and skips plain rows with negative ids and choice rows with
          // fewer than two options.
          do {
            if (--this.selectedIndex < 0) {
              this.selectedIndex = this.count - 1;
            }
          } while (this.itemIds[this.selectedIndex] < 0
              || this.isChoice[this.selectedIndex]
              && this.optionCounts[this.selectedIndex] < 2);
        } else if ((keyCode & 8) > 0 && this.hasSelectable) {
          do {
            if (++this.selectedIndex == this.count) {
              this.selectedIndex = 0;
            }
          } while (this.itemIds[this.selectedIndex] < 0
              || this.isChoice[this.selectedIndex]
              && this.optionCounts[this.selectedIndex] < 2);
        }

        return -1;
      }
    } else {
      return -1;
    }
  }

  public final void paint(Graphics g) {
    dirty = false;
    if (active) {
      // Shifts scrollOffset until the selected row lies between two pixels above the top and two
      // pixels below the bottom.
      while (topY + (selectedIndex + scrollOffset) * gap < -2) {
        ++scrollOffset;
      }
      while (topY + (selectedIndex + scrollOffset + 1) * gap > height + 2) {
        --scrollOffset;
      }
      g.setFont(font);
      for (int i = 0; i < count; ++i) {
        String title = titles[i];
        if (isChoice[i]) {
          title = new StringBuffer()
              .append(title)
              .append(options[firstOptions[i] + chosenOptions[i]])
              .toString();
        }
        int textColor;
        int bgColor;
        // With no selectable rows, every row uses the highlight colours; a colorMode above 2 picks
        // the other palette.
        if (i == selectedIndex && itemIds[i] >= 0 || !hasSelectable) {
          textColor = colorMode > 2 ? 14737663 : 16777215;
          bgColor = colorMode > 2 ? 64 : 0;
        } else {
          textColor = colorMode > 2 ? 8388863 : 0;
          bgColor = colorMode > 2 ? 64 : 16777215;
        }
        // Draws the title four times, each offset by one pixel in one direction in the background
        // colour, to outline the text that is drawn last on top.
        g.setColor(bgColor);
        int y = topY + (i + scrollOffset) * gap;
        g.drawString(title, centerX + 1, y, Graphics.HCENTER
            | Graphics.TOP);
        g.drawString(title, centerX - 1, y, Graphics.HCENTER
            | Graphics.TOP);
        g.drawString(title, centerX, y - 1, Graphics.HCENTER
            | Graphics.TOP);
        g.drawString(title, centerX, y + 1, Graphics.HCENTER
            | Graphics.TOP);
        g.setColor(textColor);
        g.drawString(title, centerX, y, Graphics.HCENTER
            | Graphics.TOP);
      }
    }
  }

  /** Whether a repaint is necessary. */
  public static boolean dirty;
  /** Whether the menu is active */
  public static boolean active;

  /**
   * Clears active so handleKey and paint do nothing, and sets dirty so the screen is redrawn once.
   */
  public static void deactivate() {
    active = false;
    dirty = true;
  }
}
