// The app's Parse backend for local runs and tests: parse-server on the machine's PostgreSQL.
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const MailFileAdapter = require('../stubs/mail/mail-file-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const db = process.env.PARSE_DB || 'tortetor_jokes';
const serverURL = `http://127.0.0.1:${port}/parse`;

ParseServer.startApp({
  appName: 'tortetor-jokes',
  // The ids that Utilities.initParse sends.
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.PARSE_MASTER_KEY || 'local-master-key',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: `postgres://postgres@127.0.0.1:5432/${db}`,
  port,
  host: '127.0.0.1',
  mountPath: '/parse',
  serverURL,
  publicServerURL: serverURL,
  allowClientClassCreation: true,
  // Users are readable by the app's client key, as Parse.com served them (the reconcile lists them).
  enforcePrivateUsers: false,
  verifyUserEmails: true,
  preventLoginWithUnverifiedEmail: false,
  // The app tells an unknown e-mail apart on a password reset (error 205), as Parse.com answered.
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: db }),
  emailAdapter: new MailFileAdapter({ dir: process.env.MAIL_DIR || path.join(__dirname, 'mail', db) }),
});
