package cip.midp.midletsuite;

//class EmptyMarker
class EmptyMarker {

}
// endclass EmptyMarker
