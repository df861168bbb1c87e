/*
 * Holds the driver number and the vehicle number as read-only strings.
 */
package ralleren.driver.classes

class Driver(val driverNumber: String, val vehicleNumber: String)
