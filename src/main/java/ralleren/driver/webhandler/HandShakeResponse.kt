package ralleren.driver.webhandler

/** What the dispatch handshake hands on: ITC_WEB_SERVICE is the card gateway's URL. */
class HandShakeResponse(val ITC_WEB_SERVICE: String)
