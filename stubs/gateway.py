# Stand-in for the card gateway: an HTTP server on this machine that answers the app's three SOAP calls
# (Process_Sale, Process_PreAuth, Process_PostAuth) from the request itself. Run: python3 stubs/gateway.py PORT
import re, sys, time, uuid
from http.server import BaseHTTPRequestHandler, HTTPServer

preauthorised = set()


def luhn(number):
    if not number.isdigit() or len(number) < 12:
        return False
    digits = [int(c) for c in reversed(number)]
    return (sum(digits[0::2]) + sum(sum(divmod(2 * d, 10)) for d in digits[1::2])) % 10 == 0


class Gateway(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers['Content-Length'])).decode()
        op = self.headers.get('SOAPAction', '').strip('"').rsplit('/', 1)[-1]
        if op not in ('Process_Sale', 'Process_PreAuth', 'Process_PostAuth'):
            return self.send_error(404, 'Unknown SOAPAction')
        field = dict(re.findall(r'<(\w+)>([^<]*)</\1>', body))
        tid, auth, why = uuid.uuid4().hex[:12], uuid.uuid4().hex[:6].upper(), ''
        if op == 'Process_PostAuth':
            key = (field.get('TransactionId'), field.get('AuthCode'))
            if key in preauthorised:
                preauthorised.remove(key)
            else:
                why = 'No pre-authorisation with this transaction id and auth code'
        else:
            expiry = field.get('ExpirationDate') or field.get('ExpiryDate', '')  # YYMM
            if not luhn(field.get('CardNumber', '')):
                why = 'Card number is not valid'
            elif not re.fullmatch(r'\d\d(0[1-9]|1[0-2])', expiry) or expiry < time.strftime('%y%m'):
                why = 'Card expired or expiry date not valid'
        if why:
            tid = auth = ''
        elif op == 'Process_PreAuth':
            preauthorised.add((tid, auth))
        result = (f'<TransactionId>{tid}</TransactionId><ResultCode>{"failure" if why else "success"}</ResultCode>'
                  f'<AuthCode>{auth}</AuthCode><PaymentAmt>{field.get("PaymentAmt", "")}</PaymentAmt><Message>{why or "Approved"}</Message>')
        reply = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">'
                 f'<soap:Body><{op}Response xmlns="http://Ralleren.net/"><{op}Result>{result}</{op}Result></{op}Response></soap:Body></soap:Envelope>').encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(reply)


server = HTTPServer(('127.0.0.1', int(sys.argv[1])), Gateway)
print('card gateway on port', server.server_port, flush=True)
server.serve_forever()
