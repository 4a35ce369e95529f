/*
 * Instantiates classes reflectively through their no-argument constructor, after checking that
 * each class is assignable to a required class or interface. createByName loads the class with
 * Class.forName, while create uses the class itself as the requirement; both go through
 * createInstance. Failures such as an unknown name, an incompatible type or a constructor
 * exception are logged at error level when that level is enabled, and they yield null instead of
 * an exception.
 */
package cip.pool;

import cip.logger.LogLevel;

public final class ObjectFactory {
    

    /**
     * Creates an instance of the class type specified by an arbitrary String.
     * 
     * @param className
     *            Full Java name of the requested class
     * @return instance object of requested Java type
     */
    public static Object createByName(String className, Class requiredInterface) {
        // Stays null if the class cannot be loaded, so callers must check the result.
        Object newObj = null;

        try {
            Class theClass = Class.forName(className);
            newObj = createInstance(theClass, requiredInterface);
        } catch (ClassNotFoundException cnf) {
            // An unknown class name is only logged, and the method then returns null.
            if (LogSupport.isEnabled(LogLevel.ERROR)) {
                LogSupport.debugService.error(
                        "ObjectFactory",
                        "?",
                        "ObjectFactory." + "create: ClassNotFoundException" + " while instantiating an object of type"
                                + " \"" + className + "\".");
            }
        }

        return newObj;
    }

    public static Object create(Class theClass) {
        // Passing the class as its own requirement makes the assignability check pass, so only
        // construction can fail.
        return createInstance(theClass, theClass);
    }
    
    /**
     * Creates an instance of the class type after validating it against the
     * specified interface or super class.
     * 
     * @param theClass
     *            Requested class object
     * @param requiredInterface
     *            Interface specification of the class
     * @return instance object of requested Java type
     */
    public static Object createInstance(Class theClass, Class requiredInterface) {
        Object newObj = null;

        // Checked before construction so that an incompatible class is never instantiated. For
        // example, a class that does not extend PoolItem is rejected when PoolItem is required.
        if (requiredInterface.isAssignableFrom(theClass)) {
            try {
                // newInstance calls the no-argument constructor. InstantiationException covers
                // abstract classes and interfaces, IllegalAccessException covers a non-public
                // class or constructor, and the last handler catches any other exception the
                // constructor throws.
                newObj = theClass.newInstance();
            } catch (InstantiationException ie) {
                if (LogSupport.isEnabled(LogLevel.ERROR)) {
                    LogSupport.debugService.error("ObjectFactory", "?", "ObjectFactory."
                            + "create: InstantiationException" + " while instantiating an object of type" + " \""
                            + theClass.getName() + "\": " + ie.toString());
                }
            } catch (IllegalAccessException iae) {
                if (LogSupport.isEnabled(LogLevel.ERROR)) {
                    LogSupport.debugService.error(
                            "ObjectFactory",
                            "?",
                            "ObjectFactory." + "create: IllegalAccessException"
                                    + " while instantiating an object of type" + " \"" + theClass.getName() + "\""
                                    + "; the class and constructor must both be" + " declared \"public\".");
                }
            } catch (Exception ex) {
                if (LogSupport.isEnabled(LogLevel.ERROR)) {
                    LogSupport.debugService.error("ObjectFactory", "?", "ObjectFactory."
                            + "create: exception while instantiating an" + " object of type" + " \"" + theClass.getName()
                            + "\"" + ": " + ex.toString());
                }
            }
        } else {
            if (LogSupport.isEnabled(LogLevel.ERROR)) {
                LogSupport.debugService.error(
                        "ObjectFactory",
                        "?",
                        "ObjectFactory." + "create: specified type" + " \"" + theClass.getName() + "\" "
                                + "cannot be converted to expected type " + "\"" + requiredInterface + "\"");
            }
        }

        // Null unless construction succeeded.
        return newObj;
    }

}
