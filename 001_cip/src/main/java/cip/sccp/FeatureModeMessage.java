/*
 * Reads a feature type and, from protocol version 4 on, a feature value and a target item, then
 * applies the feature through the feature handler. Type 1 uses the index-only form, and every
 * other type also passes type and value.
 */
package cip.sccp;

import cip.callagent.IndexedItem;

import java.io.IOException;

final class FeatureModeMessage extends BaseMessage {
   private int featureType;
   private int featureValue = 1;

   FeatureModeMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      // Types 1 to 6 are kept, and any other value falls back to 1.
      switch(reader.readInt()) {
         case 1:
            this.featureType = 1;
            break;
         case 2:
            this.featureType = 2;
            break;
         case 3:
            this.featureType = 3;
            break;
         case 4:
            this.featureType = 4;
            break;
         case 5:
            this.featureType = 5;
            break;
         case 6:
            this.featureType = 6;
            break;
         default:
            this.featureType = 1;
            break;
      }

      if(reader.getVersion() >= 4) {
         // An unrecognised value returns at once, leaving featureValue at its default of 1 and the
         // target unread.
         switch(reader.readInt()) {
            case 1:
               this.featureValue = 1;
               break;
            case 2:
               this.featureValue = 2;
               break;
            default:
               return;
         }

         // Version 5 and later read a full indexed item, while version 4 builds one from a single
         // int.
         if(reader.getVersion() >= 5) {
            this.target = reader.readIndexedItem();
         } else {
            this.target = new IndexedItem(reader.readInt());
         }
      }

   }

   @Override
   void execute() {
      if(this.featureType == 1) {
         this.getFeatureHandler().applyFeature(this.target.getIndex());
      } else {
         this.getFeatureHandler().applyFeature(this.target.getIndex(), this.featureType, this.featureValue);
      }

   }
}
