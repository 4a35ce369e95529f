/*
 * Plain mutable record of one row in an ItemList layout, holding its index, offset, height and the
 * first and last values. toString prints all five for logging.
 */
package cip.midp.form;

public final class FormRow {
   public int index;
   public int offset;
   public int height;
   public int first;
   public int last;
   /**
    * The list that created the row; only code in this package can read it.
    */
   final cip.midp.ui.ItemList owner;

   public FormRow(cip.midp.ui.ItemList owner, int index, int offset, int height, int first, int last) {
      this.owner = owner;
      this.index = index;
      this.offset = offset;
      this.height = height;
      this.first = first;
      this.last = last;
   }

   @Override
   public String toString() {
      return "FormRow (index=" + this.index + " first=" + this.first + " last=" + this.last + " offset=" + this.offset + " height=" + this.height + ")";
   }
}
