package cip.props;

/**
 * Pair of a name and a class.
 */

class NameClassPair
{
  
  /**
   * Both fields are final and set only here.
   */
  NameClassPair(String name, Class type)
  {
    this.name = name;
    this.type = type;
  }

  /**
   * The name.
   */
  final String name;

  /**
   * The class.
   */
  final Class type;

}
