/*
 * A mutable holder for a trip's amounts, card details and gateway results, with every amount
 * starting at 0.0. Fields declared val keep their defaults, because they have only getters.
 */
package ralleren.driver.classes

/** The trip on the payment screen; its text fields start empty. */
class TripItem {
    var confirmationNo = ""
    var serviceID = ""
    var paymentMethod = ""
    var actualFare = 0.0
    var actualExtras = 0.0
    var actualDistance = 0.0
    val estimatedDistance = 0.0
    var creditCardNumber = ""
    var creditCardExpiry = ""
    val creditCardTrackII = ""
    val cardType = ""
    val cardProcessor = ""
    var transactionID = ""
    var authCode = ""
    var actualPayment = 0.0
    var preAuthAmount = ""
    var promotionCode = ""
    var promotionAmount = 0.0
}
